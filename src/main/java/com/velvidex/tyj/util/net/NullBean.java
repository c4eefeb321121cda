package com.velvidex.tyj.util.net;

import com.velvidex.tyj.entry.BaseBean;

/**
 * 无数据传NullBean
 */

public class NullBean extends BaseBean {
}
