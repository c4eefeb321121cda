// Stand-in for the chanven pull-to-refresh library (com.chanven.lib.cptr.PtrDefaultHandler): a
// handler that allows a pull whenever the content is scrolled to its top.
package com.chanven.lib.cptr;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ScrollView;

import androidx.core.view.ScrollingView;

public abstract class PtrDefaultHandler implements PtrHandler {

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return checkContentCanBePulledDown(frame, content, header);
    }

    /** True when the content (or the list inside it) cannot scroll further up. */
    public static boolean checkContentCanBePulledDown(PtrFrameLayout frame, View content, View header) {
        View list = findScrollable(content);
        return list == null || !list.canScrollVertically(-1);
    }

    /** The content itself, or the first scrolling view inside it. */
    static View findScrollable(View content) {
        View list = findScroller(content);
        return list != null ? list : content;
    }

    private static View findScroller(View view) {
        if (view instanceof ScrollingView || view instanceof AbsListView || view instanceof ScrollView
                || view instanceof android.webkit.WebView) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findScroller(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
