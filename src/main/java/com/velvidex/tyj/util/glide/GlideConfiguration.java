/*
 * Glide module that sizes the in-memory resource cache and the bitmap pool from the heap limit,
 * giving each one eighth of Runtime.maxMemory().
 */
package com.velvidex.tyj.util.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.module.GlideModule;
import com.velvidex.tyj.util.Logger;

public class GlideConfiguration implements GlideModule {

	public static final String DISK_CACHE_NAME = "iflashbuy_glide";
	/**
	 * 600 * 1024 * 1024 is 629,145,600 bytes, which still fits in an int.
	 */
	public static final int DISK_CACHE_SIZE = 600 * 1024 * 1024;

    @Override public void applyOptions(Context context, GlideBuilder builder) {
        // 获取系统分配给应用的总内存大小
        int maxMemory = (int) Runtime.getRuntime().maxMemory();
        // With a 256 MB heap limit, the memory cache and the bitmap pool each get 32 MB, so
        // together they may hold a quarter of the heap.
        Logger.d(GlideConfiguration.class, "系统分配的内存大小："+maxMemory);
        // 设置图片缓存(转换后的图片Bitmap)大小为MaxMemory的1/8
        int memoryCacheSize = maxMemory / 8;
        // 设置内存缓存
        builder.setMemoryCache( new LruResourceCache(memoryCacheSize));
        // bitmap  池大小 memoryCacheSize
        builder.setBitmapPool(new LruBitmapPool(memoryCacheSize));

	}

    @Override public void registerComponents(Context context, Glide glide, Registry registry) {
	}

}
