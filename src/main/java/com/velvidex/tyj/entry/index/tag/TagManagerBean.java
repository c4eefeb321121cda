/*
 * Tags are grouped by category for the tag manager, and each ListBean category has a name, an icon
 * name and ListItem tags. ListItem extends MyTagBean.ListBean, so it keeps the tag fields and the
 * zone-first compareTo, and adds grid positions, a subscribable flag and an edit flag.
 */
package com.velvidex.tyj.entry.index.tag;

import com.velvidex.tyj.entry.BaseBean;

import java.util.List;

/**
 * All tags by category, for the tag manager.
 */
public class TagManagerBean extends BaseBean {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String categoryName;
        private String iconName;
        private List<ListItem> list;

        public String getCategoryName() {
            return categoryName;
        }

        public String getIconName() {
            return iconName;
        }

        public List<ListItem> getList() {
            return list;
        }
    }

    /**
     * A tag (as MyTagBean lists it) with its place in the manager's grids.
     */
    public static class ListItem extends MyTagBean.ListBean {
        private int subscribable;
        private int positionAll;
        private int positionGroup;
        /**
         * The two positions and edit are the only fields here with setters, so the manager can
         * renumber and mark items after loading while the tag data stays as received.
         */
        private boolean edit;

        public int getSubscribable() {
            return subscribable;
        }

        public int getPositionAll() {
            return positionAll;
        }

        public void setPositionAll(int positionAll) {
            this.positionAll = positionAll;
        }

        public int getPositionGroup() {
            return positionGroup;
        }

        public void setPositionGroup(int positionGroup) {
            this.positionGroup = positionGroup;
        }

        public boolean isEdit() {
            return edit;
        }

        public void setEdit(boolean edit) {
            this.edit = edit;
        }
    }
}
