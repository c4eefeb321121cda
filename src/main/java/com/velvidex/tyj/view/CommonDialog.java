package com.velvidex.tyj.view;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.velvidex.tyj.R;

/**
 * The app's prompt: an optional title, one or two lines of content, and either a negative and a
 * positive button or one unique button. A pressed button calls its CommonDialogInterface and then
 * the dialog dismisses; a button that was never set stays hidden.
 */
public class CommonDialog extends Dialog {

    /**
     * Called when its button is pressed. The dialog dismisses afterwards whatever is returned.
     */
    public interface CommonDialogInterface {
        boolean onClick();
    }

    private final TextView tvTitle;
    private final TextView tvContent;
    private final TextView tvContent2;
    private final TextView tvNegative;
    private final TextView tvPositive;
    private final TextView tvUnique;
    private final View llTwoButtons;

    public CommonDialog(Context context) {
        super(context, R.style.common_dialog);
        setContentView(R.layout.view_common_dialog);
        tvTitle = findViewById(R.id.vcd_tvTitle);
        tvContent = findViewById(R.id.vcd_tvContent);
        tvContent2 = findViewById(R.id.vcd_tvContent2);
        tvNegative = findViewById(R.id.vcd_tvNegative);
        tvPositive = findViewById(R.id.vcd_tvPositive);
        tvUnique = findViewById(R.id.vcd_tvUnique);
        llTwoButtons = findViewById(R.id.vcd_llTwoButtons);
    }

    @Override
    public void setTitle(CharSequence title) {
        tvTitle.setText(title);
        tvTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    /**
     * The text is read as HTML, so "<br/>" breaks the line.
     */
    public void setContent(String content) {
        setContent(content == null ? "" : Html.fromHtml(content));
    }

    /**
     * Styled text (for example a SpannableString) is shown as it is.
     */
    public void setContent(CharSequence content) {
        tvContent.setText(content);
    }

    /**
     * Plain text; "\n" breaks the line.
     */
    public void setContentNoHtml(String content) {
        tvContent.setText(content);
    }

    /**
     * A second, smaller line under the content.
     */
    public void setContent2(String content2) {
        tvContent2.setText(content2);
        tvContent2.setVisibility(TextUtils.isEmpty(content2) ? View.GONE : View.VISIBLE);
    }

    public void setNegativeButton(String text, CommonDialogInterface listener) {
        bindButton(tvNegative, text, listener);
        llTwoButtons.setVisibility(View.VISIBLE);
    }

    public void setNegativeButton(String text, int colorRes, CommonDialogInterface listener) {
        setNegativeButton(text, listener);
        tvNegative.setTextColor(ContextCompat.getColor(getContext(), colorRes));
    }

    public void setPositiveButton(String text, CommonDialogInterface listener) {
        bindButton(tvPositive, text, listener);
        llTwoButtons.setVisibility(View.VISIBLE);
    }

    public void setPositiveButton(String text, int colorRes, CommonDialogInterface listener) {
        setPositiveButton(text, listener);
        tvPositive.setTextColor(ContextCompat.getColor(getContext(), colorRes));
    }

    public void setUniqueButton(String text, CommonDialogInterface listener) {
        bindButton(tvUnique, text, listener);
    }

    private void bindButton(TextView button, String text, final CommonDialogInterface listener) {
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick();
                }
                dismiss();
            }
        });
    }
}
