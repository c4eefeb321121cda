/*
 * Extends BaseBean with a single LocationInfo payload in data, read and replaced through a plain
 * getter and setter.
 */
package com.velvidex.tyj.entry.find;

import com.velvidex.tyj.entry.BaseBean;

/**
 * description: 地理位置入口
 */

public class LocationResult extends BaseBean {

    private LocationInfo data;

    public LocationInfo getData() {
        return data;
    }

    public void setData(LocationInfo data) {
        this.data = data;
    }
}
