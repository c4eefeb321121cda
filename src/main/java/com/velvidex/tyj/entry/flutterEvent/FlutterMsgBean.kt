package com.velvidex.tyj.entry.flutterEvent

/**
 * A message on the Flutter channel: the event code (FlutterMsgConf), its data and, for
 * openNativeView, the native screen to open.
 */
class FlutterMsgBean<T>(
    var eventName: Int?,
    var params: T?,
    var className: String?
)
