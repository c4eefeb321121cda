/*
 * Lets the user type or edit a competition rule of at most 100 characters and returns it to the
 * calling screen. The current rule arrives in the ruleString extra and prefills the box.
 * inputTextWarcher trims each change to the limit, strips a trailing character that containsEmoji
 * flags and updates the n/100 counter. Saving an empty rule only shows a toast; otherwise the text
 * goes back with RESULT_OK under the same ruleString key.
 */
package com.velvidex.tyj.ui.competition;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velvidex.tyj.R;
import com.velvidex.tyj.base.BaseActivity;
import com.velvidex.tyj.cat.CatUtil;
import com.velvidex.tyj.ui.wbhactivity.WbhTeamInfoCanSetActivity;

/**
 * 输入竞赛规则
 *
 * @类名 CompetitionRuleActivity
 */

public class CompetitionRuleActivity extends BaseActivity implements
        View.OnClickListener {
    private EditText minput;
    private TextView mnumber;

    private String ruleString;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_competition_rule);
        Bundle bundle = getIntent().getExtras();
        // If the extra is absent or empty, the box starts blank and the counter keeps its layout
        // text until the first edit.
        ruleString = bundle.getString("ruleString");
        initView();
    }

    private void initView() {
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.save).setOnClickListener(this);
        mnumber = (TextView) findViewById(R.id.number);
        minput = (EditText) findViewById(R.id.input);
        if (!TextUtils.isEmpty(ruleString)) {
            minput.setText(ruleString);
            // Puts the cursor after the prefilled rule.
            minput.setSelection(ruleString.length());
            mnumber.setText(ruleString.length() + "/100");
        }
        minput.addTextChangedListener(inputTextWarcher);
        minput.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The watcher is attached when the view is set up; a click keeps a single copy of it.
                minput.removeTextChangedListener(inputTextWarcher);
                minput.addTextChangedListener(inputTextWarcher);

            }
        });
    }

    private TextWatcher inputTextWarcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String editable = s.toString();
            // 最大输入长度
            if (editable.length() > 100) {
                s.delete(editable.length() - 1, editable.length());
            }
            String str = s.toString();
            //过滤Emoji
            if (str.length() > 0 && containsEmoji(str.substring(str.length() - 1, str.length()))) {
                s.delete(str.length() - 1, str.length());
            }
            str = s.toString();
            mnumber.setText(str.length() + "/100");
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back://返回
                finish();
                CatUtil.event("输入竞赛规则", "点击", "返回", "返回", null);
                break;
            case R.id.save://保存
                String rule = minput.getText().toString();
                if (TextUtils.isEmpty(rule)) {
                    showShortToast("请输入竞赛规则");
                } else {
                    // The rule goes back under ruleString, the same key this screen reads on
                    // entry.
                    Intent intent = new Intent(this, WbhTeamInfoCanSetActivity.class);
                    intent.putExtra("ruleString", rule);
                    this.setResult(RESULT_OK, intent);
                    finish();
                    CatUtil.event("输入竞赛规则", "点击", "保存", "保存", null);
                }
                break;
            default:
                break;
        }

    }

    /**
     * 检测是否有emoji表情
     */
    public static boolean containsEmoji(String source) {
        // Returns true at the first char that isEmojiCharacter rejects. An empty string returns
        // false.
        int len = source.length();
        for (int i = 0; i < len; i++) {
            char codePoint = source.charAt(i);
            if (!isEmojiCharacter(codePoint)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断是否为非Emoji的普通字符
     *
     * @param codePoint 比较的单个字符
     */
    private static boolean isEmojiCharacter(char codePoint) {
        // True for NUL, tab, LF and CR, and for chars in 0x20–0xD7FF and 0xE000–0xFFFD. Other
        // control chars and the surrogate range 0xD800–0xDFFF give false.
        return (codePoint == 0x0) || (codePoint == 0x9) || (codePoint == 0xA) ||
                (codePoint == 0xD) || ((codePoint >= 0x20) && (codePoint <= 0xD7FF)) ||
                ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) || ((codePoint >= 0x10000)
                && (codePoint <= 0x10FFFF));
    }
}
