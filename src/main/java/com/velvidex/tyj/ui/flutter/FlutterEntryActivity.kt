/*
 * Opens a full-screen Flutter page: the static starter puts a route and a JSON parameter string
 * into the Intent, and onCreate reads them back and hands them to FlutterEntryFragment, which
 * builds the Flutter view.
 */
package com.velvidex.tyj.ui.flutter

import android.content.Intent
import android.os.Bundle
import com.velvidex.tyj.R
import com.velvidex.tyj.base.BaseActivity

class FlutterEntryActivity : BaseActivity() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_flutter_entry)
        // Both extras must be present, or the !! throws a NullPointerException before any view
        // work happens.
        var router: String = intent.getStringExtra("flutter_route")!!
        var params: String = intent.getStringExtra("flutter_params")!!
        var fragment = FlutterEntryFragment.newInstance(router,params)
        // After recreation the fragment manager restores the earlier fragment, so only the first
        // creation adds one; the new instance is then unused.
        if (savedInstanceState == null) supportFragmentManager.beginTransaction()
            .add(R.id.afe_flFlutterContainer, fragment)
            .commit() ;
    }


    companion object {
        /**
         * 传入 fluter 路由，跳转返回到 Flutter 界面
         * @param activity BaseActivity
         * @param route 路由
         * @param params 传参 使用 FlutterRouteConf.toFlutterData() 方法
         */
        fun toFlutterEntryActivity(activity: BaseActivity, route: String, params: String) {
            var intent = Intent(activity, FlutterEntryActivity::class.java);
            intent.putExtra("flutter_route", route)
            intent.putExtra("flutter_params", params)
            activity.startActivity(intent);
        }
    }

    override fun openStatus(): Boolean {
        return true
    }
}
