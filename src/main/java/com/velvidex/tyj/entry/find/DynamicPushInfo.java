/*
 * Extends BaseBean with a single DynamicInfo payload in data, read and replaced through a plain
 * getter and setter.
 */
package com.velvidex.tyj.entry.find;

import com.velvidex.tyj.entry.BaseBean;

/**
 * description: 动态结果入口
 */

public class DynamicPushInfo extends BaseBean {

    private DynamicInfo data;

    public DynamicInfo getData() {
        return data;
    }

    public void setData(DynamicInfo data) {
        this.data = data;
    }
}
