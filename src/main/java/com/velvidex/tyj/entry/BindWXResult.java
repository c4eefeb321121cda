/*
 * Result3 subclass adding one int, ifBindingWeixin, which reads 0 when never set.
 */
package com.velvidex.tyj.entry;

public class BindWXResult extends Result3 {
    private int ifBindingWeixin;

    public int getIfBindingWeixin() {
        return ifBindingWeixin;
    }

    public void setIfBindingWeixin(int ifBindingWeixin) {
        this.ifBindingWeixin = ifBindingWeixin;
    }
}
