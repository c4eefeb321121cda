/*
 * One Robolectric test of the activity web page, started by its intent with baseUrl and title
 * extras. It checks that the loaded URL and title match those extras. It then calls the page's
 * JavaScript bridge, which opens an article screen with the given id and URL, and closes the page.
 */
package com.velvidex.tyj.ui.wbhactivity;

import android.content.Intent;

import com.velvidex.tyj.R;
import com.velvidex.tyj.support.AppTest;
import com.velvidex.tyj.support.Web;
import com.velvidex.tyj.ui.healthinfo.HealthInfoDetailsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static com.velvidex.tyj.support.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** wbh.web (unreached: nothing starts it, so it is started by its intent): the activity's web page and its bridge. */
public class WbhWebViewActivityTest extends AppTest {

    @Test
    public void thePageOpensArticlesAndLeavesThroughItsBridge() {
        String url = "http://127.0.0.1/front/H5APP/index.html#/activity?id=oa1";
        WbhWebViewActivity web = Robolectric.buildActivity(WbhWebViewActivity.class,
                new Intent().putExtra("baseUrl", url).putExtra("title", "万步团战")).setup().get();
        assertEquals(url, Web.url(web.findViewById(R.id.webview)));
        assertEquals("万步团战", text(web, R.id.title));

        // The bridge object is the activity itself, so calls below run its own methods.
        WbhWebViewActivity bridge = (WbhWebViewActivity) Web.bridge(web.findViewById(R.id.webview));
        // Opens the article screen, passing the id as cmsInfoId and the path as detailUrl.
        bridge.cmsDetail("cms1", "/review/cms1.html");
        Intent article = shadowOf(web).getNextStartedActivity();
        assertEquals(HealthInfoDetailsActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("cms1", article.getStringExtra("cmsInfoId"));
        assertEquals("/review/cms1.html", article.getStringExtra("detailUrl"));
        // jumpToIndex finishes the web page.
        bridge.jumpToIndex();
        assertTrue(web.isFinishing());
    }
}
