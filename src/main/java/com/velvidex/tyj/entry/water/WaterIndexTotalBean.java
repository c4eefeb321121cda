package com.velvidex.tyj.entry.water;

import com.velvidex.tyj.entry.BaseBean;

/**
 * How many cups the user has logged (data.totalCount).
 */
public class WaterIndexTotalBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int totalCount;

        public int getTotalCount() {
            return totalCount;
        }
    }
}
