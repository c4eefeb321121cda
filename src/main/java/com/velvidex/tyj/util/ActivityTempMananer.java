/*
 * Keeps a process-wide list of activities behind a lazily created singleton, so screens are
 * registered with addActivity and later closed together with finish or forgotten with clear; only
 * getInstance is synchronized.
 */
package com.velvidex.tyj.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity列表管理器
 */
public class ActivityTempMananer {

	private List<Activity> listData = new ArrayList<Activity>();

	private static ActivityTempMananer mActivityTempMananer = null;

	public static synchronized ActivityTempMananer getInstance() {
		if (null == mActivityTempMananer) {
			mActivityTempMananer = new ActivityTempMananer();
		}
		return mActivityTempMananer;
	}

	public void addActivity(Activity ativity) {
		this.listData.add(ativity);
	}

	public void clear() {
		this.listData.clear();
	}

	/**
	 * Finishes each non-null activity and then empties the list; an exception stops the loop, is
	 * only printed, and the list is left as it was.
	 */
	public void finish() {
		try {
			for (Activity activity : listData) {
				if (activity != null)
					activity.finish();

			}
			listData.clear();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Compares exact runtime classes, so a subclass of cls does not match.
	 */
	public boolean isEsistActivity(Class<?> cls) {
		boolean bool = false;
		for (Activity activity : listData) {
			if (cls.equals(activity.getClass()))
				bool = true;
		}
		return bool;
	}

}
