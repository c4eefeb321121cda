/*
 * Receives the non-empty log lines that LogFile reads, on the UI thread.
 */
package com.velvidex.tyj.util

interface ReadCallback {
    fun readBack(list:List<String>)
}
