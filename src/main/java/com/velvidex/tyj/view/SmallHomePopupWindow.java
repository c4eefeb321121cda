/*
 * Builds a small popup whose whole content view acts as one button. A tap opens a member's info
 * screen, either the administrator or the plain member version depending on ifAdmin, then closes
 * the popup. The caller sets the member id and admin flag with the setters before the user taps,
 * since both are read only when the click happens. It opens and closes the popup through
 * showPopupWindow.
 */
package com.velvidex.tyj.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.velvidex.tyj.R;
import com.velvidex.tyj.ui.family.SmallHomeInfoByManagerActivity;
import com.velvidex.tyj.ui.family.SmallHomeInfoByMemberActivity;

public class SmallHomePopupWindow extends PopupWindow {

    private View conentView;
    private String memberId;
    private int ifAdmin;

    public SmallHomePopupWindow(final Activity context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        conentView = inflater.inflate(R.layout.small_home_popupwindow, null);
        setContentView(conentView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable and outside-touchable, so a tap outside the popup dismisses it.
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        conentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 1 means administrator; any other value, including the default 0 when setIfAdmin
                // was never called, opens the member view.
                if(ifAdmin == 1){
                    // 管理员查看成员信息
                    SmallHomeInfoByManagerActivity.toActivity(context,memberId);
                }else{
                    // 非管理员查看成员信息
                    SmallHomeInfoByMemberActivity.toActivity(context,memberId);
                }
                dismiss();
            }
        });
    }

    /**
     * This acts as a toggle, so a call while the popup is showing closes it. The popup is placed
     * at a fixed offset of 30 and 200 pixels from the window's top-left corner.
     */
    public void showPopupWindow(View view) {
        if (!isShowing()) {
            //获得要弹出控件的坐标，是一个数组 [0]横,[1]纵
            int[] poc = new int[2];
            view.getLocationOnScreen(poc);
            //设置弹出view的位置
            showAtLocation(view, Gravity.NO_GRAVITY, 30, 200);

        } else {
            //如果已经弹出，就关闭
            dismiss();
        }
    }

    public void setIfAdmin(int ifAdmin) {
        this.ifAdmin = ifAdmin;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }
}
