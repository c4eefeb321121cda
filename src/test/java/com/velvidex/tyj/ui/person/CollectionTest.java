/*
 * Covers the collected-articles screens. Articles are collected by posting to the save-collection
 * endpoint, then shown in the list reached from the Mine tab, opened, removed with a long press,
 * and found with the collection search. The titles helper reads the list as it is laid out at that
 * moment. Each assertion on titles therefore follows a wait on the same helper, because a reload
 * can replace rows in between.
 */
package com.velvidex.tyj.ui.person;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvidex.tyj.R;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.business.RequestData;
import com.velvidex.tyj.stub.StubServer;
import com.velvidex.tyj.support.AppTest;
import com.velvidex.tyj.ui.healthinfo.HealthInfoDetailsActivity;
import com.velvidex.tyj.ui.main.MainActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.velvidex.tyj.support.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Collected articles: the list from the Mine tab, opening and removing one, searching them. */
public class CollectionTest extends AppTest {

    /**
     * Posts one save-collection request per article id, each with "0" as the second argument, in
     * the order given.
     */
    static void collect(String... articleIds) {
        for (String id : articleIds) {
            post(UrlConstants.URL_USER_COLLECTION_SAVEUSERCOLLECTION, RequestData.postSaveUserCollection(id, "0"));
        }
    }

    /**
     * The article titles the list shows (the load-more footer left out), read off the rows laid out now
     * (without waiting for a row, which a reload may take away meanwhile).
     */
    static List<String> titles(RecyclerView list) {
        idle();
        List<String> out = new ArrayList<>();
        // Iterates adapter positions, not child views. Positions with no laid-out holder, or whose
        // row has no tvTitle, such as the load-more footer, are skipped. With two articles and a
        // footer the count is 3, but the result holds two titles.
        for (int k = 0; k < list.getAdapter().getItemCount(); k++) {
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(k);
            TextView t = row == null ? null : row.itemView.findViewById(R.id.tvTitle);
            if (t != null) {
                out.add(t.getText().toString());
            }
        }
        return out;
    }

    @Test
    public void collectionsOpenFromMineAndCanBeRemoved() {
        String uid = logIn().getUserId();
        collect("cms1", "cms2");
        MainActivity main = MineTabTest.mine();
        main.findViewById(R.id.fl_person_more_collection).performClick();
        MyCollectionActivity collection = follow(main, MyCollectionActivity.class);
        RecyclerView list = collection.findViewById(R.id.collected_recyclerView);
        await(() -> titles(list).size() == 2);
        // cms2, collected second, is the article in row 0, as the detail intent below confirms.
        assertEquals(Arrays.asList("喝水的正确时间", "每天走多少步最健康"), titles(list));

        // Tapping a row opens the article details with its id under "cmsInfoId".
        row(list, 0).performClick();
        Intent detail = shadowOf(collection).getNextStartedActivity();
        assertEquals(HealthInfoDetailsActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("cms2", detail.getStringExtra("cmsInfoId"));

        // A long press opens a dialog whose delete entry removes the collection.
        row(list, 0).performLongClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.rlDeleta).performClick();
        await(() -> titles(list).size() == 1);
        assertEquals(Arrays.asList("每天走多少步最健康"), titles(list));
        // The stub server keys a collection record as the user id, an underscore and the article
        // id.
        assertNull(StubServer.record("collections", "id", uid + "_cms2"));
    }

    @Test
    public void searchFindsCollectedArticlesAndKeepsTheKeywords() {
        logIn();
        collect("cms1", "cms3");
        MyCollectionSearchActivity search = Robolectric.buildActivity(MyCollectionSearchActivity.class).setup().get();
        EditText keyword = search.findViewById(R.id.editContent);
        // An empty keyword is refused with a toast and starts no search.
        search.findViewById(R.id.tvSearch).performClick();
        assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());

        keyword.setText("游泳");
        search.findViewById(R.id.tvSearch).performClick();
        // A keyword matching no collected title shows the empty view.
        await(() -> search.findViewById(R.id.emptyView).getVisibility() == View.VISIBLE);

        keyword.setText("热身");
        search.findViewById(R.id.tvSearch).performClick();
        RecyclerView results = search.findViewById(R.id.recyclerView);
        await(() -> search.findViewById(R.id.llSearchResult).getVisibility() == View.VISIBLE);
        assertEquals(Arrays.asList("跑步前的热身动作"), titles(results));

        // Clearing the field shows the search history again instead of the results.
        keyword.setText("");
        assertEquals(View.VISIBLE, search.findViewById(R.id.rlSearchHistory).getVisibility());
        RecyclerView history = search.findViewById(R.id.historyRecyclerView);
        // Two entries are kept, for the two searches that ran; the refused empty search adds none.
        // The latest keyword, 热身, is listed first.
        assertEquals(2, history.getAdapter().getItemCount());
        assertEquals("热身", ((TextView) row(history, 0).findViewById(R.id.tvName)).getText().toString());
    }
}
