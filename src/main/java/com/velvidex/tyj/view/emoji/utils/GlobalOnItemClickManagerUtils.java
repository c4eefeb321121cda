/*
 * Routes clicks on emoji grid cells into one shared EditText. getInstance returns a lazily created
 * singleton, attachToEditText sets the target field, and each listener from getOnItemClickListener
 * reads that field when a click arrives. The last cell of an EmotionGridViewAdapter acts as
 * backspace, and every other cell inserts its token string at the cursor. attachToEditText must
 * run before the first click, and the most recent attach decides where all existing listeners
 * write.
 */
package com.velvidex.tyj.view.emoji.utils;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;

import com.velvidex.tyj.util.Logger;
import com.velvidex.tyj.util.ToastUtil;
import com.velvidex.tyj.view.emoji.adapter.EmotionGridViewAdapter;

/**
 * 自己定义点击事件 使问题得到管理
 */

public class GlobalOnItemClickManagerUtils {

    /**
     * Overwritten on every getInstance call, so the most recent caller's application Context is kept.
     */
    private static Context mContext;

    private EditText mEditText;

    private static GlobalOnItemClickManagerUtils instance = null;

    public static GlobalOnItemClickManagerUtils getInstance(Context context) {
        mContext = context != null ? context.getApplicationContext() : null;
        if (instance == null) {
            synchronized (GlobalOnItemClickManagerUtils.class) {
                if (instance == null) {
                    instance = new GlobalOnItemClickManagerUtils();
                }
            }
        }
        return instance;
    }

    /**
     * 绑定要插入表情的 EditText
     *
     * @param editText 输入框
     */
    public void attachToEditText(EditText editText) {
        this.mEditText = editText;
    }

    /**
     * @param flag 标志
     * @return 表情点击监听
     */
    public AdapterView.OnItemClickListener getOnItemClickListener(int flag) {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicks from grids backed by any other adapter type are ignored.
                Adapter adapter = parent.getAdapter();
                if (!(adapter instanceof EmotionGridViewAdapter)) {
                    return;
                }
                EmotionGridViewAdapter emotionGridViewAdapter = (EmotionGridViewAdapter) adapter;
                // The adapter's last position is reserved for the delete cell, so a DEL key event
                // is dispatched and the EditText removes text as a hardware backspace would.
                if (position == emotionGridViewAdapter
                        .getCount() - 1) {
                    // 如果是最后一个,点击后应该是删除
                    mEditText.dispatchKeyEvent(new KeyEvent(
                            KeyEvent.ACTION_DOWN,
                            KeyEvent.KEYCODE_DEL));
                } else {
                    // The insert is rejected when the result would exceed 1000 characters: with
                    // 996 characters present, a five-character token gives 1001 and shows the
                    // toast, while 995 gives exactly 1000 and is allowed.
                    String str = emotionGridViewAdapter
                            .getItem(position);
                    // 内容长度上限为1000字
                    if (mEditText != null && mEditText.getText() != null && mEditText.getText().toString() != null && (mEditText.getText().toString().length() + str.length() > 1000)) {
                        String text = Thread.currentThread().getName();
                        ToastUtil.showShort(mEditText.getContext(), "内容不能超过1000字");
                        Logger.i("walke: ", " GlobalOnItemClickManagerUtils:  onItemClick:-------> " + text);
                        return;
                    }
                    // The whole text is rebuilt and replaced, then the cursor is moved to just
                    // after the inserted token so that repeated clicks insert in sequence.
                    int start = mEditText.getSelectionStart();
                    StringBuilder sb = new StringBuilder(
                            mEditText.getText().toString());// 原来EditText中的内容
                    sb.insert(start, str);
                    mEditText.setText(sb.toString());
                    mEditText.setSelection(start + str.length());
                }
            }
        };
    }
}
