package com.velvidex.tyj.entry.find;

import com.velvidex.tyj.entry.BaseBean;

import java.util.List;

/**
 * A page of the discover feed; resultCode answers the status check.
 */
public class FindInfo extends BaseBean {
    private List<DynamicInfo> list;
    private int pageCount;
    private int resultCode;

    public List<DynamicInfo> getList() {
        return list;
    }

    public int getPageCount() {
        return pageCount;
    }

    public int getResultCode() {
        return resultCode;
    }
}
