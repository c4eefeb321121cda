/*
 * Single-method callback that receives a tag string when invoked.
 */
package com.velvidex.tyj.ui.common;

public interface WebViewJavaScriptFunction {
    void onJsFunctionCalled(String tag);
}
