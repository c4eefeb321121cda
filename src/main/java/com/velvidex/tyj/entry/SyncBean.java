/*
 * Subclass of BaseBean that declares no fields or methods of its own.
 */
package com.velvidex.tyj.entry;

public class SyncBean extends BaseBean {
}
