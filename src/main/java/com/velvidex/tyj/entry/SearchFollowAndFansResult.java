/*
 * Wraps a list of SearchFollowAndFansDTO. getList returns the stored reference, or null if it was
 * never set.
 */
package com.velvidex.tyj.entry;

import java.util.List;

public class SearchFollowAndFansResult extends BaseBean {
    public List<SearchFollowAndFansDTO> getList() {
        return list;
    }

    public void setList(List<SearchFollowAndFansDTO> list) {
        this.list = list;
    }

    private List<SearchFollowAndFansDTO> list;
}
