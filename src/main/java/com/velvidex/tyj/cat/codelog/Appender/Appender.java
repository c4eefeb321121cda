/*
 * Log sink with info and error outputs; open() does nothing unless overridden.
 */
package com.velvidex.tyj.cat.codelog.Appender;

public abstract class Appender {
    public abstract void i(int priority, String tag, String msg);

    public abstract void e(int priority, String tag, String msg);

    public void open() {
    }
}
