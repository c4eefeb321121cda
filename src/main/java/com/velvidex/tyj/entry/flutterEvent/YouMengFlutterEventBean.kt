/*
 * Carries an event's descriptive name and its detail as strings.
 */
package com.velvidex.tyj.entry.flutterEvent

class YouMengFlutterEventBean( /*事件描述名称*/
    var eventName: String,
    /*具体事件名称*/
    var eventParams: String
) {

}
