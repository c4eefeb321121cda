/*
 * Constants and mutable static fields that every screen reads and writes directly, with no
 * locking.
 */
package com.velvidex.tyj.app;

/**
 * 全局常量与共享的运行时状态
 */
public class Constants {

    /**
     * 列表当前页码（各列表页共用，刷新时置 1）
     */
    public static int mPageIndex = 1;

    /**
     * 每页条数
     */
    public static final int NUMBER_OF_PAGE = 20;

    /**
     * 商城地址，由 ShopFragment 获取后保存
     */
    public static String SHOP_URL = "";
    /**
     * These are mutable despite the uppercase names, and are assigned at runtime like SHOP_URL.
     */
    public static String SHOP_BASE_URL = "";
    public static String SHOP_ORDER_URL = "";

    /**
     * 定位刷新间隔（毫秒）
     */
    public static final long LOCATION_REFRESH_TIME = 3000;

    /**
     * 水杯打卡的最短间隔（毫秒）
     */
    public static final long WATER_CLOCK_PERIOD = 60 * 1000;

    /**
     * WebView 打开时刻，用于统计页面加载耗时
     */
    public static long webviewOpenTime;
}
