/*
 * Forwards a tracking event with its type, user id and properties unchanged to the DMHubSDK shared
 * instance.
 */
package com.velvidex.tyj.selmeno;

import com.selmeno.dmhubsdk.DMHubSDK;

import java.util.Properties;

public class SelmeNoUtil {

    public static void track(String event, String type,String userid, Properties property){
        DMHubSDK.sharedInstance().track(event, type,userid,property);
    }
}
