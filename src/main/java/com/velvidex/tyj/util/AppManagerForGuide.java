package com.velvidex.tyj.util;

import android.app.Activity;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * 新手引导相关 Activity 的登记
 */
public class AppManagerForGuide {

	// Held weakly, so a registered activity that is destroyed is not kept.
	private static final Set<Activity> activityStack = Collections.newSetFromMap(new WeakHashMap<Activity, Boolean>());

	private static final AppManagerForGuide instance = new AppManagerForGuide();

	private AppManagerForGuide() {
	}

	public static AppManagerForGuide getAppManager() {
		return instance;
	}

	public void addActivity(Activity activity) {
		if (activity != null && !activityStack.contains(activity)) {
			activityStack.add(activity);
		}
	}
}
