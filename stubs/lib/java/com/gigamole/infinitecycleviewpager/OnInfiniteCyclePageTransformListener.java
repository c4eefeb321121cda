// Stand-in for InfiniteCycleViewPager (com.gigamole.infinitecycleviewpager.OnInfiniteCyclePageTransformListener),
// which no registry serves: told before and after each page is transformed while the pager scrolls;
// position is the page's offset from the centre page (0 = centre, 1 = one page to the right).
package com.gigamole.infinitecycleviewpager;

import android.view.View;

public interface OnInfiniteCyclePageTransformListener {

    void onPreTransform(View page, float position);

    void onPostTransform(View page, float position);
}
