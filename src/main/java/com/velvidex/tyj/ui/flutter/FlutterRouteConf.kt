/*
 * Holds the Flutter route names and builds the payload appended to a route. toFlutterData returns
 * JSON with a token field, for example {"token":"t1"}. The two-argument form also nests the given
 * object under params.
 */
package com.velvidex.tyj.ui.flutter

import com.google.gson.Gson

class FlutterRouteConf {
    companion object{
        const  val shopIndexPage : String = "shopIndex"//商城首页
        const  val discountPage : String = "discount"//优惠券
        const  val courseIndexPage : String = "qyCourse"//企业课程首页
        const  val incomePage : String = "income"//收益钱包首页
        const  val creditsPage : String = "credits"//积分商城
        const  val diary : String = "diary"//日记页面
        const  val journey : String = "journey"//旅程
        /**
         * Goes between the route name and the JSON payload.
         */
        const val to_flutter_connect = "?flutterJson="

        /**
         * @param token 用户token
         */
        fun toFlutterData(token: String): String {
            var paramsData = HashMap<String,Any>()
            paramsData["token"] = token
            return Gson().toJson(paramsData)
        }

        /**
         * @param token 用户token
         * @param jsonParam 传入的参数，会封装到 json 的 params字段
         */
        fun toFlutterData(token: String, jsonParam: Any): String {
            // HashMap does not fix key order, so the token and params fields may appear in either
            // order.
            var paramsData = HashMap<String,Any>()
            paramsData["token"] = token
            paramsData["params"] = jsonParam
            return Gson().toJson(paramsData)
        }

    }

}
