/*
 * Hosts a Flutter page on a fresh engine and relays native events to it over a message channel.
 * newInstance stores the route and params as arguments. onViewCreated joins them into the initial
 * route and builds the FlutterFragment. Each onResume then registers the channel on that engine's
 * Dart executor, sends the user info when logged in, sends viewWillAppear, and forwards back
 * presses. reloadPageAfterLogin reuses the channel that the last onResume stored.
 */
package com.velvidex.tyj.ui.flutter

import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.content.Intent
import androidx.fragment.app.Fragment
import com.google.gson.Gson
import com.velvidex.tyj.R
import com.velvidex.tyj.base.BaseActivity
import com.velvidex.tyj.entry.flutterEvent.FlutterMsgBean
import com.velvidex.tyj.ui.flutter.plugin.BasicMessageChannelPlugin
import com.velvidex.tyj.ui.flutter.plugin.FlutterMsgConf
import com.velvidex.tyj.util.Logger
import com.velvidex.tyj.util.manager.UserManager
import io.flutter.embedding.android.FlutterFragment
import io.flutter.plugin.common.BasicMessageChannel

class FlutterEntryFragment : Fragment() {
    companion object {
        /**
         * Arguments use the same keys as the Activity extras, so values pass through unchanged.
         */
        fun newInstance(router: String, params: String): FlutterEntryFragment {
            val bundle = Bundle()
            bundle.putString("flutter_route", router)
            bundle.putString("flutter_params", params)
            val frag = FlutterEntryFragment()
            frag.arguments = bundle
            return frag
        }
    }

    private var mFlutterFragment: FlutterFragment? = null
    private var basicMessageChannelPlugin: BasicMessageChannelPlugin? = null
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Returns null while the fragment is detached from an activity; onViewCreated is then not
        // called.
        return activity?.let { LayoutInflater.from(it).inflate(R.layout.activity_flutter_entry, container, false) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initFlutterView()
    }

    private fun initFlutterView() {
            val params = arguments?.getString("flutter_params")
            // The route and params are joined with the query separator, for example "diary" and
            // {"token":"t1"} give diary?flutterJson={"token":"t1"}. A missing argument is
            // concatenated as the text null.
            val tagRoute = arguments?.getString("flutter_route") + FlutterRouteConf.to_flutter_connect + params
            Logger.i("FlutterEntry", "FlutterEntryFragment.kt.reLoadFlutterView: \n--->tagRoute:  $tagRoute")
            mFlutterFragment = FlutterFragment.withNewEngine().initialRoute(tagRoute).build()
            fragmentManager?.beginTransaction()?.add(R.id.afe_flFlutterContainer, mFlutterFragment!!)?.commit()
    }

    override fun onResume() {
        super.onResume()
        // If the engine is not yet attached, the chain yields null and every later send in this
        // method is skipped by the safe calls.
        this.basicMessageChannelPlugin = mFlutterFragment?.flutterEngine?.dartExecutor?.let {
            BasicMessageChannelPlugin.registerWith(
                it, activity as BaseActivity)
        }
        // The user info goes out before viewWillAppear, so Flutter receives it in that order.
        if (UserManager.Instance().isLogin()) {
            val info = Gson().toJson(UserManager.Instance().flutterUserInfo)
            Logger.i("FlutterEntry", "FlutterEntryFragment.kt.reLoadFlutterView: \n--->userInfoStr:  $info")
            val headMsg = FlutterMsgBean<String>(FlutterMsgConf.getUserInfo, info, null)
            basicMessageChannelPlugin?.send(Gson().toJson(headMsg, FlutterMsgBean::class.java), BasicMessageChannel.Reply { })
        }

        // Only the message type is set, with both payload fields null.
        val msgDasHandler = FlutterMsgBean<String>(FlutterMsgConf.viewWillAppear, null, null)
        basicMessageChannelPlugin?.send(Gson().toJson(msgDasHandler, FlutterMsgBean::class.java), BasicMessageChannel.Reply {
            // 这里的it是flutter端的回复
        })

        // 拦截返回键，通知 flutter 处理返回逻辑
        var mView = this.view!!;
        // The root view must be focusable and focused, or it receives no key events and the
        // listener below never fires.
        mView.isFocusableInTouchMode = true;
        mView.requestFocus();
        mView.setOnKeyListener(object : View.OnKeyListener {
            override fun onKey(p0: View?, keyCode: Int, event: KeyEvent): Boolean {
                Log.i("FlutterEntry", "FlutterEntryFragment.kt.onResume: --->      1111111       22222      33333")
                // A back press sends type 13 to Flutter and returns true so the event is consumed
                // here. Every other key event returns false and keeps propagating.
                if (event.getAction() == KeyEvent.ACTION_DOWN &&
                    keyCode == KeyEvent.KEYCODE_BACK
                ) {
                    var msgBackHandler = FlutterMsgBean<String>(FlutterMsgConf.nativeSystemBack,null,null)
                    basicMessageChannelPlugin?.send(Gson().toJson(msgBackHandler, FlutterMsgBean::class.java)) { }
                    Log.i("FlutterEntry", "FlutterEntryFragment.kt.onResume: ---> true")
                    return true;
                }else {
                    Log.i("FlutterEntry", "FlutterEntryFragment.kt.onResume: --->false")
                    return false;
                }
            }
        })
    }

    /**
     * Does nothing when logged out, and sends nothing when no channel has been registered yet.
     */
    fun reloadPageAfterLogin() {
        if (UserManager.Instance().isLogin()) {
            val userInfoStr = Gson().toJson(UserManager.Instance().getFlutterUserInfo())
            val headMsg = FlutterMsgBean<String>(FlutterMsgConf.reloadAllCells, userInfoStr, null)
            basicMessageChannelPlugin?.send(Gson().toJson(headMsg, FlutterMsgBean::class.java), BasicMessageChannel.Reply { })
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {}

}
