package com.velvidex.tyj.entry;

/**
 * An article entry of CmsInfoResultEntry's lists; no caller reads its fields.
 */
public class CmsInfo {
}
