/*
 * Opens each picture screen directly and checks its first state and its back button. The preview
 * is started through its own startActivity with three picture URLs and followed from a host
 * activity. The photo screen is built by Robolectric from an intent that carries one imageUrl.
 */
package com.velvidex.tyj.ui.common;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.velvidex.tyj.R;
import com.velvidex.tyj.entry.local.PreviewImageInfo;
import com.velvidex.tyj.support.AppTest;
import com.velvidex.tyj.ui.TyjImagePreviewActivity;
import com.velvidex.tyj.view.FixedViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;

import static com.velvidex.tyj.support.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The full-screen picture screens: a swipeable preview of several pictures, and one zoomable photo. */
public class ImageScreensTest extends AppTest {

    /** A clock-in's pictures open at the tapped one; swiping moves the counter; the back word closes it. */
    @Test
    public void previewPagesThroughThePictures() {
        Activity host = host();
        ArrayList<PreviewImageInfo> pictures = new ArrayList<>();
        for (int k = 1; k <= 3; k++) {
            PreviewImageInfo p = new PreviewImageInfo();
            p.setImgUrl("http://127.0.0.1/files/seed/clock" + k + ".png");
            pictures.add(p);
        }
        // Index 1 is the second of three pictures, so the counter reads 2/3 and the pager sits on
        // item 1. With false passed, the delete button is expected to be gone.
        TyjImagePreviewActivity.startActivity(host, pictures, 1, false);
        TyjImagePreviewActivity preview = follow(host, TyjImagePreviewActivity.class);
        TextView number = preview.findViewById(R.id.number);
        FixedViewPager pager = preview.findViewById(R.id.viewpager);
        assertEquals("2/3", number.getText().toString());
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.GONE, preview.findViewById(R.id.delete).getVisibility());

        // Jumping without animation to item 2 and letting the looper run moves the counter to 3/3,
        // the item index plus one over the list size.
        pager.setCurrentItem(2, false);
        idle();
        assertEquals("3/3", number.getText().toString());
        preview.findViewById(R.id.back).performClick();
        assertTrue(preview.isFinishing());
    }

    /** A member's avatar opens alone in a zoomable view. */
    @Test
    public void photoViewShowsOnePhoto() {
        // The intent's context is a bare Activity built by Robolectric, since starting the photo
        // view needs no real host screen.
        Intent it = new Intent(Robolectric.buildActivity(Activity.class).get(), PhotoViewActivity.class)
                .putExtra("imageUrl", "http://127.0.0.1/files/seed/avatar.png");
        PhotoViewActivity photo = Robolectric.buildActivity(PhotoViewActivity.class, it).setup().get();
        FrameLayout frame = photo.findViewById(R.id.flPhotoView);
        // The frame should hold exactly one child, the PhotoView for the single image.
        assertEquals(1, frame.getChildCount());
        assertTrue(frame.getChildAt(0) instanceof PhotoView);
        photo.findViewById(R.id.back).performClick();
        assertTrue(photo.isFinishing());
    }
}
