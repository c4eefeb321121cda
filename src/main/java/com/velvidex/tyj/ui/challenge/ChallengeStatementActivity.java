/*
 * Shows a challenge's statement, stored as an HTML fragment, inside a web view, with a back button
 * that closes the screen. The challenge arrives as the "result" extra set by start.
 */
package com.velvidex.tyj.ui.challenge;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.velvidex.tyj.R;
import com.velvidex.tyj.base.BaseActivity;
import com.velvidex.tyj.entry.HcChallengeInfoResult;
import com.velvidex.tyj.ui.web.BaseWebView;

public class ChallengeStatementActivity extends BaseActivity {

    private BaseWebView webView;
    private HcChallengeInfoResult mResult;

    public static void start(Context context, HcChallengeInfoResult result) {
        Intent intent = new Intent(context, ChallengeStatementActivity.class);
        intent.putExtra("result", result);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_challenge_statement);
        mResult = (HcChallengeInfoResult) getIntent().getSerializableExtra("result");
        initView();
    }

    private void initView() {
        f(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        webView = (BaseWebView) f(R.id.webView);
        // Wraps the fragment in a full HTML document that declares UTF-8 and caps images at the
        // view's width, so large pictures scale down instead of overflowing sideways.
        String data = "<!DOCTYPE html>\n" +
                "<html>\n" +
                "<head> \n" +
                "<meta charset=\"utf-8\"> \n" +
                "<style> img{max-width:100%;height:auto;}</style>\n" +
                "</head>\n" +
                "<body>\n" +
                mResult.getStatementContent() +
                "\t\n" +
                "</body>\n" +
                "</html>";
        // With a null base URL, relative links and image paths in the fragment have no base to
        // resolve against. The encoding argument matches the declared meta charset.
        webView.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);

    }
}
