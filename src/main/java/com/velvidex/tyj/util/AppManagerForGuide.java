package com.velvidex.tyj.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 新手引导相关 Activity 的登记
 */
public class AppManagerForGuide {

	private static final List<Activity> activityStack = new ArrayList<Activity>();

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
