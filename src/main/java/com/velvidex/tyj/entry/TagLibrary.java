package com.velvidex.tyj.entry;

/**
 * A tag of CmsInfoResultEntry; no caller reads its fields.
 */
public class TagLibrary {
}
