package com.velvidex.tyj.ui.challenge;

import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.velvidex.tyj.entry.BaseH5Title;
import com.velvidex.tyj.ui.common.WebViewActivity;
import com.velvidex.tyj.view.ShareView;

import java.io.Serializable;

/**
 * Outside web page opened from the splash cover and the banners with "baseUrl" and "title". Its
 * share icon shares the page with the name, WeChat text and cover of the event it came from
 * ("event": an HcOfficialEventDTO or a banner's BannerListBean, which carry the same field names).
 */
public class ShareWebViewActivity extends WebViewActivity {
    private BaseH5Title mShareTitle;

    @Override
    public boolean init_Data() {
        if (!super.init_Data()) {
            return false;
        }
        mShareTitle = toShareTitle(getIntent().getSerializableExtra("event"));
        getShareIv().setVisibility(View.VISIBLE);
        return true;
    }

    @Override
    public void init_View() {
        super.init_View();
        getShareIv().setOnClickListener(v -> showShareDialogNoTitle(mShareTitle));
    }

    private BaseH5Title toShareTitle(Serializable event) {
        BaseH5Title title = new BaseH5Title();
        title.setShareType(ShareView.ShareType.WEB_PAGE);
        title.setShareLink(getIntent().getStringExtra("baseUrl"));
        title.setShareTitle(getIntent().getStringExtra("title"));
        if (event != null) {
            JsonObject o = new Gson().toJsonTree(event).getAsJsonObject();
            if (o.has("eventName")) {
                title.setShareTitle(o.get("eventName").getAsString());
            }
            title.setShareDesc(text(o.get("friendShare")));
            title.setShareImgUrl(text(o.get("coverPhoto")));
        }
        return title;
    }

    private static String text(JsonElement e) {
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }
}
