package com.velvidex.tyj.entry.step;

import com.velvidex.tyj.entry.BaseBean;

/**
 * Answer to syncing WeChat steps.
 */
public class WxStepBean extends BaseBean {
}
