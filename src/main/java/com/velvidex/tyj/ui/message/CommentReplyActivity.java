/*
 * Shows a reply box where the user types a reply to an existing comment and posts it to the
 * server. `toActivity` packs six strings into the Intent, and `onCreate` reads them back into
 * fields. `initView` then wires the clicks and the text watcher, and opens the keyboard. The
 * watcher sets `isSend` and the send button's look; a send tap posts only while `isSend` is true.
 * A reply that succeeds, a tap on `clickView`, and the back key all leave through `closeActivity`,
 * which uses the slide-out animation.
 */
package com.velvidex.tyj.ui.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.velvidex.tyj.R;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.base.BaseActivity;
import com.velvidex.tyj.business.RequestData;
import com.velvidex.tyj.business.RequestPost;
import com.velvidex.tyj.entry.CommentResultEntry;
import com.velvidex.tyj.util.JSONUtil;

public class CommentReplyActivity extends BaseActivity implements View.OnClickListener {

    private EditText mEtComment;
    /**
     * Changed only by the text watcher; it starts false, so tapping send before typing anything
     * does nothing.
     */
    private boolean isSend = false;
    private TextView msend;

    //评论传值成员变量
    private String referId;
    private String commentType;
    private String replyedUserId;
    private String replyedUserName;
    private String beContent;
    /**
     * These two values, like `referId` and `commentType`, are passed unchanged into the save
     * request.
     */
    private String beCommentId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_reply);
        //这里获取上面界面传过来的进行网络请求即可
        referId = getIntent().getStringExtra("referId");
        // `getStringExtra` returns null for any key the caller did not supply.
        commentType = getIntent().getStringExtra("commentType");
        replyedUserId = getIntent().getStringExtra("replyedUserId");
        replyedUserName = getIntent().getStringExtra("replyedUserName");
        beContent = getIntent().getStringExtra("beContent");
        beCommentId = getIntent().getStringExtra("beCommentId");
        // Must run after `setContentView`, because it looks up views in that layout.
        initView();
    }

    /**
     * The extra keys written here must match the ones `onCreate` reads.
     */
    public static void toActivity(Activity context, String referId, String commentType, String replyedUserId,
                                  String replyedUserName, String beContent, String beCommentId) {
        Intent intent = new Intent(context, CommentReplyActivity.class);
        intent.putExtra("referId", referId);
        intent.putExtra("commentType", commentType);
        intent.putExtra("replyedUserId", replyedUserId);
        intent.putExtra("replyedUserName", replyedUserName);
        intent.putExtra("beContent", beContent);
        intent.putExtra("beCommentId", beCommentId);

        context.startActivity(intent);
        // Called right after `startActivity`, so the open animation applies to this transition; 0
        // gives the calling screen no exit animation.
        context.overridePendingTransition(R.anim.activity_buttom_open, 0);
    }

    private void initView() {
        findViewById(R.id.clickView).setOnClickListener(this);
        findViewById(R.id.send).setOnClickListener(this);
        mEtComment = findViewById(R.id.etComment);
        msend = findViewById(R.id.send);
        mEtComment.addTextChangedListener(textWatcher);
        showKeyBoardByView();
//        直接进来设置他回复的谁
        mEtComment.setHint("回复 " + replyedUserName);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.clickView) {
            closeActivity();
        } else if (id == R.id.send) {
            if (isSend) {
                // The raw text is sent, so " hi " goes with its spaces; trimming is used only for
                // the empty check. The reply type is always "1" here.
                postCommentSave(referId, mEtComment.getText().toString(), "1", replyedUserId, commentType, beContent, beCommentId);
                // The keyboard hides as soon as the request starts, without waiting for the
                // response.
                hideKeyboardByView();
            }
        }
    }

    private void closeActivity() {
        // Hides the keyboard while `mEtComment` still belongs to a live window, before `finish`
        // tears it down.
        hideKeyboardByView();
        finish();
        overridePendingTransition(0, R.anim.activity_buttom_close);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back press is consumed so that leaving goes through `closeActivity` and gets the
        // same slide-out animation.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            closeActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /** 评论回复保存 */
    private void postCommentSave(String referId, String content, String replyType, String replyUserId, String commentType, String beContent, String beCommentId) {
        // Both callbacks below dismiss this dialog.
        showProgressDialog(null);
        String requestData = RequestData.postCommentSave(referId, content, replyType, replyUserId, commentType, beContent, beCommentId);
        RequestPost requestPost = new RequestPost(this, UrlConstants.URL_Comment_Save, requestData);
        requestPost.setRequestPostListener(new RequestPost.RequestPostListener() {
            @Override
            public void onSuccess(String json) {
                hideProgressDialog();
                CommentResultEntry resultEntry = JSONUtil.parseToJavaBean(json, CommentResultEntry.class);
                // A result of 0 counts as success. Any other value shows the server's description
                // and keeps the screen open with the text, so the user can send again.
                if (resultEntry.getResult() == 0) {
                    showShortToast("回复成功");
                    closeActivity();
                } else {
                    showShortToast(resultEntry.getDescription());
                }
            }

            @Override
            public void onError(String error) {
                // On a network error only the dialog is dismissed; no message is shown and the
                // typed text stays.
                hideProgressDialog();
            }
        });
    }


    private void hideKeyboardByView() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mEtComment.getWindowToken(), 0);
    }

    private void showKeyBoardByView() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(mEtComment, InputMethodManager.SHOW_FORCED);
    }

    /**
     * Re-checks the whole field after every edit. This keeps `isSend` and the send button
     * background in step with the content.
     */
    TextWatcher textWatcher = new TextWatcher() {
        private CharSequence charSequence;
        private int editStart;
        private int editEnd;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            charSequence = s;
        }

        @Override
        public void afterTextChanged(Editable s) {
            editStart = mEtComment.getSelectionStart();
            editEnd = mEtComment.getSelectionEnd();

            String string = mEtComment.getText().toString();
            // Trimming makes whitespace-only text such as "   " count as empty, which disables
            // sending.
            if (TextUtils.isEmpty(string.trim())) {
                isSend = false;
                msend.setBackgroundResource(R.drawable.message_comment_reply_send_bt_bg1);
            } else {
                isSend = true;
                msend.setBackgroundResource(R.drawable.message_comment_reply_send_bt_bg2);
            }

            int length = s.length();
            // The notice appears only when the length is exactly 1000; at 999 or at 1001
            // characters no toast is shown.
            if (length == 1000) {
                showShortToast("最多只可输入1000字");
            }
        }
    };

}
