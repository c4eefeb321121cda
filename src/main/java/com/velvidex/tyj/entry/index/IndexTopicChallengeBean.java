package com.velvidex.tyj.entry.index;

import com.velvidex.tyj.entry.BaseBean;
import com.velvidex.tyj.entry.HcChallengeColumnDTO;

import java.util.List;

/**
 * A page of challenge columns for the home page.
 */
public class IndexTopicChallengeBean extends BaseBean {
    private List<ListBean> list;
    private int rowCount;

    public List<ListBean> getList() {
        return list;
    }

    public int getRowCount() {
        return rowCount;
    }

    /**
     * A challenge column with its cover.
     */
    public static class ListBean extends HcChallengeColumnDTO {
        private String coverUrl;

        public String getCoverUrl() {
            return coverUrl;
        }
    }
}
