/*
 * Shows a centred tip dialog with a custom layout and dismisses it about three seconds later. A
 * java.util.Timer fires on its own thread and sends a message to a static Handler, which dismisses
 * the dialog held in the shared static field.
 */
package com.velvidex.tyj.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.velvidex.tyj.R;

import java.util.Timer;
import java.util.TimerTask;

public class DialogUtil {


    /**
     * Holds only the most recently created dialog; the handler dismisses whatever this field
     * refers to when a message arrives.
     */
    static public AlertDialog mDialog;

    /**
     * 显示 自动消失 不可关闭 提示的 dialog
     */
    public static void showAutoDismissTipDialod(Activity activity, String tipMessage) {

        mDialog = new AlertDialog.Builder(activity).create();
        // Touching outside does not close it; it goes away through the timed dismissal.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);

        // The custom layout is set on the window after show(), once the dialog has built its own
        // views.
        mDialog.show();

        View adLayout = activity.getLayoutInflater().inflate(R.layout.dialog_auto_dismiss_tip, null);
        mDialog.getWindow().setContentView(adLayout);
        mDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mDialog.getWindow().setWindowAnimations(R.style.Animation_Dialog_center_enter_exit);


        TextView tvMessage = (TextView) adLayout.findViewById(R.id.message);
        tvMessage.setText(tipMessage);


        // The timer runs on a background thread, so the task only sends a message and leaves the
        // dismissal to the handler.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                Message message = Message.obtain();
                message.obj = "1";
                handler.sendMessage(message);
            }
        }, 3000);


    }


    /**
     * Created without a Looper argument, so it is bound to the looper of the thread that first
     * initializes this class.
     */
    static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only messages carrying "1" dismiss; the isShowing check skips a dialog that is
            // already closed.
            if (((String) msg.obj).equals("1")) {
                if (null != mDialog && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            }
        }
    };
}
