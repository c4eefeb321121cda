package com.velvidex.tyj.ui.common;

/**
 * Help guide page ("帮助指引"): a web page started with the "title" and "baseUrl" extras, shown like
 * WebViewActivity.
 */
public class HelpWebViewActivity extends WebViewActivity {
}
