package com.velvidex.tyj.entry.find;

import com.velvidex.tyj.entry.BaseBean;

/**
 * A city answer of the location service.
 */
public class CityInfo extends BaseBean {
}
