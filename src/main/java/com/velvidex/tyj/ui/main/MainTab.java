/*
 * Dispatches a bottom-bar tab selection to one handler per Tab value. tabClick compares the given
 * tab with each constant in order, and only the MAIN handler is given the bottom layout.
 */
package com.velvidex.tyj.ui.main;

import android.view.ViewGroup;

/**
 * @package: com.velvidex.tyj.ui.main
 */
public class MainTab {
    enum Tab {
        MAIN,  // 主页
        FIND,
        SHOP, // 商城
        MINE, // 我的
    }

    private Tab nowTab = Tab.MAIN;

    /**
     * The tab must not be null, because equals is called on the argument itself; a value matching
     * no branch does nothing.
     */
    public void tabClick(Tab tab, ViewGroup layBottom) {
        if (tab.equals(Tab.MAIN)) {
            tabClickMain(layBottom);
        } else if (tab.equals(Tab.FIND)) {
            tabClickFind();
        } else if (tab.equals(Tab.SHOP)) {
            tabClickShop();
        } else if (tab.equals(Tab.MINE)) {
            tabClickMine();
        }
    }

    private void tabClickMine() {
    }

    private void tabClickShop() {
    }

    private void tabClickFind() {
    }

    private void tabClickMain(ViewGroup layBottom) {
    }
}
