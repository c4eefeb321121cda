package com.velvidex.tyj.entry.index.tag;

import com.velvidex.tyj.entry.BaseBean;

import java.util.List;

/**
 * The tags the user follows, as the tag manager shows them.
 */
public class TagOwnBean extends BaseBean {
    private List<TagManagerBean.ListItem> list;

    public List<TagManagerBean.ListItem> getList() {
        return list;
    }
}
