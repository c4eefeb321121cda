/*
 * Shows a centred consent dialog, 315 dp wide, whose body text gets two tappable agreement titles,
 * and passes refuse, agree and title taps to an optional AgreeHelper. The constructor runs
 * initDialog, which loads the layout, fills in title and content, wires the buttons and then wraps
 * the body in spans. The helper is attached afterwards through setmAgreeHelper and read at click
 * time, so with no helper the buttons only close the dialog and title taps do nothing.
 */
package com.velvidex.tyj.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.velvidex.tyj.R;
import com.velvidex.tyj.util.AppUtil;

public class MainAgreeDialog extends Dialog {


    /**
     * Optional; each listener checks it for null when clicked, so it can be set any time before
     * the user taps.
     */
    private AgreeHelper mAgreeHelper;


    public MainAgreeDialog(Context context,String title,String content) {
        this(context, R.style.common_dialog,title,content);
    }

    public MainAgreeDialog(Context context, int themeResId,String title,String content) {
        super(context, themeResId);
        initDialog(title,content);
    }

    private void initDialog(String title,String content) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_main_agree);
        // Outside taps cannot close it, so the user must pick one of the two buttons.
        setCanceledOnTouchOutside(false);
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setLayout(AppUtil.dp2px(315), ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setWindowAnimations(R.style.Animation_Dialog_buttom_in_out);//底部弹出效果


        TextView dialog_agreement_title_tv = findViewById(R.id.dialog_agreement_title_tv);
        TextView dialog_main_agree_content_tv = findViewById(R.id.dialog_main_agree_content_tv);
        Button dialog_agreement_btn_agree = findViewById(R.id.dialog_agreement_btn_agree);
        // A null or empty title or content keeps the layout's default text, which the span step
        // below then reads back from the view.
        if(!TextUtils.isEmpty(title)) {
            dialog_agreement_title_tv.setText(title);
        }
        if(!TextUtils.isEmpty(content)){
            dialog_main_agree_content_tv.setText(content);
        }

        // Refuse closes first and then notifies the helper; agree below notifies first and then
        // closes.
        findViewById(R.id.dialog_agreement_btn_refuse).setOnClickListener(v -> {
            cancel();
            if (mAgreeHelper != null) {
                mAgreeHelper.clickRefuse();
            }
        });

        dialog_agreement_btn_agree.setOnClickListener((View v) -> {
            if (mAgreeHelper != null) {
                mAgreeHelper.clickConfirm();
            }
            cancel();
        });

        /*设置协议内容的点击事件*/
        String string = dialog_main_agree_content_tv.getText().toString();
        SpannableStringBuilder spannableString = new SpannableStringBuilder(string);
        int index = string.indexOf("《用户协议》");
        // LinkMovementMethod is what passes taps on the text through to the ClickableSpans below.
        dialog_main_agree_content_tv.setMovementMethod(LinkMovementMethod.getInstance());
        if (index >= 0) {
            // The span covers the whole six-character bracketed title: a title found at index 10
            // spans characters 10 to 15, brackets included.
            spannableString.setSpan(new TextClick1(), index, index + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        int index2 = string.indexOf("《隐私权政策》");
        dialog_main_agree_content_tv.setMovementMethod(LinkMovementMethod.getInstance());
        if (index2 >= 0) {
            // This title is seven characters long, so for index2 = 20 the span ends before 27,
            // just past the closing bracket.
            spannableString.setSpan(new TextClick2(), index2, index2 + 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // The spans were added to a copy of the text, so the copy must be set back for the links
        // to work.
        dialog_main_agree_content_tv.setText(spannableString);



    }





    /**
     * A tap on the user-agreement title reports TYPE_AGREEMENT_USER; updateDrawState skips super,
     * so the title is drawn in the highlight colour without the default underline.
     */
    private class TextClick1 extends ClickableSpan {
        @Override
        public void onClick(View widget) {
            if (mAgreeHelper != null) {
                mAgreeHelper.clickAgreement(AgreeHelper.TYPE_AGREEMENT_USER);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(Color.parseColor("#18C8A1"));
        }
    }

    /**
     * Same as TextClick1 but reports TYPE_AGREEMENT_PRIVACY for the privacy title.
     */
    private class TextClick2 extends ClickableSpan {

        @Override
        public void onClick(View widget) {
            if (mAgreeHelper != null) {
                mAgreeHelper.clickAgreement(AgreeHelper.TYPE_AGREEMENT_PRIVACY);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(Color.parseColor("#18C8A1"));
        }
    }

    public void setmAgreeHelper(AgreeHelper mAgreeHelper) {
        this.mAgreeHelper = mAgreeHelper;
    }
}
