package com.velvidex.tyj.view;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import com.velvidex.tyj.R;

/**
 * Long text folded to its first lines, with a "全文/收起" toggle under it when it is longer. Each
 * list row keeps its folded state in the SparseBooleanArray passed with the text (true or absent
 * means folded), so a recycled row opens in the state its position had.
 */
public class ExpandableTextView extends LinearLayout {

    private static final int MAX_COLLAPSED_LINES = 6;

    /**
     * The text part; setOnSubTitleClickListener makes the topic or challenge title in it a link.
     */
    public static class SubTitleTextView extends AppCompatTextView {

        public interface OnSubTitleClickListener {
            void onSubTitleClick();
        }

        public SubTitleTextView(Context context) {
            super(context);
        }

        public SubTitleTextView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        /**
         * A tap on the first place subTitle appears in the current text calls the listener; a
         * tap elsewhere on the text is an ordinary click.
         */
        public void setOnSubTitleClickListener(String subTitle, final OnSubTitleClickListener listener) {
            CharSequence text = getText();
            int start = TextUtils.isEmpty(subTitle) ? -1 : text.toString().indexOf(subTitle);
            if (start < 0) {
                return;
            }
            SpannableString spannable = new SpannableString(text);
            spannable.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    listener.onSubTitleClick();
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    // The title keeps the colour the text already gives it, without underline.
                }
            }, start, start + subTitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            setText(spannable);
            setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    private final SubTitleTextView mTv;
    private final TextView mTvToggle;
    private SparseBooleanArray mCollapsedStatus;
    private int mPosition;
    private boolean mCollapsed = true;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_expandable_text, this);
        mTv = findViewById(R.id.vet_tvContent);
        mTvToggle = findViewById(R.id.vet_tvToggle);
        mTvToggle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mCollapsed = !mCollapsed;
                if (mCollapsedStatus != null) {
                    mCollapsedStatus.put(mPosition, mCollapsed);
                }
                applyState();
            }
        });
    }

    public SubTitleTextView getTv() {
        return mTv;
    }

    public void setText(CharSequence text, SparseBooleanArray collapsedStatus, int position) {
        mCollapsedStatus = collapsedStatus;
        mPosition = position;
        mCollapsed = collapsedStatus == null || collapsedStatus.get(position, true);
        mTv.setMaxLines(Integer.MAX_VALUE);
        mTv.setText(text);
        mTvToggle.setVisibility(GONE);
        // The line count is known only after the text has been laid out.
        mTv.post(new Runnable() {
            @Override
            public void run() {
                applyState();
            }
        });
    }

    private void applyState() {
        boolean tooLong = mTv.getLineCount() > MAX_COLLAPSED_LINES;
        mTvToggle.setVisibility(tooLong ? VISIBLE : GONE);
        mTv.setMaxLines(tooLong && mCollapsed ? MAX_COLLAPSED_LINES : Integer.MAX_VALUE);
        mTvToggle.setText(mCollapsed ? R.string.widget_expand : R.string.widget_collapse);
    }
}
