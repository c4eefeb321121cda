/*
 * Declares opening a Flutter page by route and params; the default body does nothing.
 */
package com.velvidex.tyj.ui.flutter.plugin

interface  FlutterTomNative{

    fun openFlutterPage(route: String, params: String) {

    }
}
