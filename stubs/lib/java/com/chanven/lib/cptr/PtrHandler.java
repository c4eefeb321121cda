// Stand-in for the chanven pull-to-refresh library (com.chanven.lib.cptr.PtrHandler), which no
// registry serves: asked whether a pull may start, and told when a refresh begins.
package com.chanven.lib.cptr;

import android.view.View;

public interface PtrHandler {

    boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header);

    void onRefreshBegin(PtrFrameLayout frame);
}
