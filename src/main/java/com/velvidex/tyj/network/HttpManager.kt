/*
 * Singleton that sends the robot status request. It serializes the common request parameters to a
 * string and posts them to the robot status URL.
 */
package com.velvidex.tyj.network

import android.app.Activity

import com.velvidex.tyj.app.UrlConstants
import com.velvidex.tyj.business.RequestData
import com.velvidex.tyj.business.RequestPost

object HttpManager {



        /**
         * 开始获取机器人状态请求
         *
         * @param activity 上下文
         * @param listener 请求回调成功与否数据
         */
        fun getRobot(activity: Activity, listener: RequestPost.RequestPostListener<*>) {
            val RobotParams = RequestData.getCommonParams().toString()
            // Only the caller's listener receives the outcome, since nothing is returned here.
            RequestPost<Any>(activity, UrlConstants.URL_RobotStatus, RobotParams).setRequestPostListener(listener)
        }
}
