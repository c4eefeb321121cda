/*
 * Extends BaseBean with one list of FollowOrFansDTO entries, kept as the very list passed to
 * setList.
 */
package com.velvidex.tyj.entry;

import java.util.List;

public class FollowOrFansResult extends BaseBean {

    private List<FollowOrFansDTO> list;

    public List<FollowOrFansDTO> getList() {
        return list;
    }

    public void setList(List<FollowOrFansDTO> list) {
        this.list = list;
    }
}
