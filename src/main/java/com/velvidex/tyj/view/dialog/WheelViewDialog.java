/*
 * Shows a full-width bottom sheet with one scroll wheel over a list of strings, and reports each
 * wheel move and the final choice to a WheelOption. All of it is built in the constructor:
 * initDialog sets up the window and buttons, createWheelView fills and styles the wheel, and the
 * sure button reads the wheel's current item before closing.
 */
package com.velvidex.tyj.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvidex.tyj.R;
import com.velvidex.tyj.util.AppUtil;
import com.velvidex.tyj.view.wheelview.ArrayWheelAdapter;
import com.velvidex.tyj.view.wheelview.WheelView;

import java.util.List;

public class WheelViewDialog extends Dialog {

    /**
     * These fields are only read while the constructor builds the wheel, so they act as fixed
     * defaults.
     */
    private int mWheelSize = 9;//默认显示的条目数
    private int mSelectPosition = 0;//默认选中的条目
    private int mTextSize = 15;


    /**
     * confirm is called only from the sure button, with the chosen text; onItemSelected gets the
     * position each time the wheel reports a selection.
     */
    public interface WheelOption {
        void confirm(String s);

        void onItemSelected(int i);
    }


    public WheelViewDialog(WheelOption wheelOptionListener,Context context, List<String> data) {
        super(context);
        initDialog(wheelOptionListener,data);
    }

    private void initDialog(WheelOption wheelOption, List<String> data) {
        setContentView(R.layout.dialog_wheelview_one);
        // Outside taps close the sheet here, and like the cancel button they call no WheelOption
        // method.
        setCanceledOnTouchOutside(true);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setWindowAnimations(R.style.Animation_Dialog_buttom_in_out);//底部弹出效果
        getWindow().setBackgroundDrawableResource(android.R.color.white);


        TextView tvSure = findViewById(R.id.dialog_w_one_sure);
        TextView tvCancel = findViewById(R.id.dialog_w_one_cancel);
        WheelView wheelView = createWheelView(wheelOption, data);

        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object o = wheelView.getSelectionItem();
                // Items that are not Strings (possible, since createWheelView takes a raw List)
                // skip confirm, but the dialog still closes.
                if (o instanceof String) {
                    wheelOption.confirm(o.toString());
                }
                dismiss();
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    private WheelView createWheelView(WheelOption wheelOption,List data) {
        WheelView wheelView = findViewById(R.id.wheelview);
        wheelView.setWheelAdapter(new ArrayWheelAdapter<>(getContext()));
        wheelView.setWheelSize(mWheelSize);//设置条目数量
        wheelView.setSkin(WheelView.Skin.Holo);
        wheelView.setWheelData(data);
        // With mSelectPosition at 0 the wheel starts on the first item.
        wheelView.setSelectionDelay(mSelectPosition);//选中条目的位置
        WheelView.WheelViewStyle style = getWheelViewStyle();
        wheelView.setStyle(style);
        wheelView.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
            @Override
            public void onItemSelected(int position, Object o) {
                wheelOption.onItemSelected(position);
            }
        });
        return wheelView;
    }

    /**
     * Selected text is drawn green at size 17 and the other rows grey at mTextSize 15; each row's
     * height is 20 dp converted to pixels.
     */
    private WheelView.WheelViewStyle getWheelViewStyle() {
        WheelView.WheelViewStyle mWheelViewStyle = new WheelView.WheelViewStyle();
        mWheelViewStyle.selectedTextColor = Color.parseColor("#18C8A1");//选中区域的文本颜色
        mWheelViewStyle.textColor = Color.parseColor("#898C90");//其他区域的文本颜色
        mWheelViewStyle.selectedTextSize = 17;//选中区域的文本大小
        mWheelViewStyle.textSize = mTextSize;//其他区域的文本大小
        mWheelViewStyle.itemH = AppUtil.dp2px(20);//每一项的高度，单位px
        mWheelViewStyle.holoBorderColor = Color.parseColor("#F2F2F2");//边框线颜色
        return mWheelViewStyle;
    }
}
