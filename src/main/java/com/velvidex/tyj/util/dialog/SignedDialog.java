/*
 * Shows a top-anchored popup that reports a check-in streak, with an extra pair of buttons only on
 * the seventh consecutive day. showDialog reuses or creates the fragment under its class-name tag
 * and passes the day count through arguments. onCreateDialog builds an AlertDialog with the
 * context kept from onAttach. initWindow then styles its window, and initView fills the text and
 * wires buttons that report back through OnSelectListener before dismissing.
 */
package com.velvidex.tyj.util.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.velvidex.tyj.R;

import java.lang.reflect.Field;

public class SignedDialog extends DialogFragment {
    /**
     * Set in onAttach and cleared in onDetach, so it is non-null only while attached;
     * onCreateDialog relies on that.
     */
    private Context mContext;
    private int continuousDay = 0;
    protected Dialog dialog;
    private final static String TAG = SignedDialog.class.getName();
    /**
     * Optional; when it is null, the buttons still dismiss the dialog without notifying anyone.
     */
    private OnSelectListener<Object> mOnSelectListener;

    public static SignedDialog showDialog(FragmentActivity activity, int continuousDay) {
        FragmentManager fm = activity.getSupportFragmentManager();
        SignedDialog dialog = (SignedDialog) fm.findFragmentByTag(TAG);
        // An existing fragment keeps its earlier day count.
        if (dialog == null) {
            dialog = newInstance(continuousDay);
        }
        // No transaction runs when the activity is finishing or the fragment is already added.
        if (!activity.isFinishing() && dialog != null && !dialog.isAdded()) {
            fm.beginTransaction().add(dialog, TAG).commitAllowingStateLoss();
        }
        return dialog;
    }

    public static SignedDialog newInstance(int continuousDay) {
        Bundle bundle = new Bundle();
        bundle.putInt("continuousDay", continuousDay);
        SignedDialog dialog = new SignedDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return LayoutInflater.from(getActivity()).inflate(R.layout.dialog_signed, container,
                false);
    }

    public void setOnSelectListener(OnSelectListener<Object> onSelectListener) {
        mOnSelectListener = onSelectListener;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mContext = null;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        View view = View.inflate(getActivity(), R.layout.dialog_signed, null);
        builder.setView(view);
        dialog = builder.create();
        // Touching outside does not close it, so it closes through its buttons or a back press.
        dialog.setCanceledOnTouchOutside(false);

        // This must follow builder.create, since initWindow reads the dialog field assigned just
        // above.
        initWindow();

        initView(view);

        return dialog;
    }

    private void initWindow(){
        Window window = dialog.getWindow();
        if ((window != null) && (window.getDecorView() != null)) {
            // 通过反射去掉DecorView的半透明状态栏颜色
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                try{
                    // Any failure here, such as the class or field being absent, is caught and
                    // ignored, and window setup carries on.
                    Class cls = Class.forName("com.android.internal.policy.DecorView");
                    Field field;
                    field = cls.getDeclaredField("mSemiTransparentStatusBarColor");
                    field.setAccessible(true);
                    field.setInt(window.getDecorView(), Color.TRANSPARENT);
                }catch(Exception e){
                }
            }

            // Lets the window draw behind a translucent status bar.
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            window.setBackgroundDrawableResource(R.color.transparent);
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // Anchored at the top and centered horizontally, with both dimensions sized to the
            // content.
            layoutParams.gravity = Gravity.TOP| Gravity.CENTER_HORIZONTAL;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.width =  WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
        } else {
            Log.e(TAG, "window是空的或者是window.getDecorView()是空的");
        }
    }

    private void initView(View view) {
        TextView ds_tvDay = (TextView) view.findViewById(R.id.ds_tvDay);
        TextView ds_tvPoint = (TextView) view.findViewById(R.id.ds_tvPoint);
        TextView ds_tvCancel = (TextView) view.findViewById(R.id.ds_tvCancel);
        TextView ds_tvLottery = (TextView) view.findViewById(R.id.ds_tvLottery);
        View ds_btLayout = view.findViewById(R.id.ds_btLayout);
        // Hidden by default and shown below only when the streak is exactly 7.
        ds_btLayout.setVisibility(View.GONE);

        if (getArguments() != null) {
            continuousDay = getArguments().getInt("continuousDay");
        }
        // This is an exact match: 7 shows the buttons, while 6 or 8 leaves them hidden.
        if (continuousDay == 7) {
            ds_btLayout.setVisibility(View.VISIBLE);
        }

        // Both handlers pass null to the listener and then dismiss the fragment.
        view.findViewById(R.id.ds_tvCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getActivity(), "ho!no!!!", Toast.LENGTH_SHORT).show();
                if (mOnSelectListener != null){
                    mOnSelectListener.no(null);
                }
                dismiss();
            }
        });
        view.findViewById(R.id.ds_tvLottery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getActivity(), "ho!yes!!!", Toast.LENGTH_SHORT).show();
                if (mOnSelectListener != null){
                    mOnSelectListener.yes(null);
                }
                dismiss();
            }
        });

        // The count is inserted between fixed text, so 3 gives the label with 3 in the middle.
        ds_tvDay.setText("已连续签到 " + continuousDay + " 天");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }


    /**
     * Callback for the two streak buttons; this class always passes null as the argument.
     */
    public interface OnSelectListener<O>{
        public void yes(O object);
        public void no(O object);
    }

}
