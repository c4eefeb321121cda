/*
 * Keeps one process-wide list of open activities, in the order they were added, behind a lazily
 * created singleton. Screens register through addActivity, which ignores null and entries already
 * present. finishActivity, finishRepeatActivity and finishAllActivity take entries off the list
 * and call finish on any that are not already finishing. The list is static, so the singleton and
 * the static finishAllActivity work on the same list.
 */
package com.velvidex.tyj.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Activity 栈管理
 */
public class AppManager {

	/**
	 * Insertion order matters: finishRepeatActivity walks from the oldest entry forward.
	 */
	private static final List<Activity> activityStack = new ArrayList<Activity>();

	private static AppManager instance;

	private AppManager() {
	}

	public static synchronized AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		if (activity != null && !activityStack.contains(activity)) {
			activityStack.add(activity);
		}
	}

	/**
	 * 结束并移除指定的 Activity
	 */
	public void finishActivity(Activity activity) {
		if (activity == null) {
			return;
		}
		// The entry is removed even when the activity is already finishing; finish is then skipped
		// so it is not called twice.
		activityStack.remove(activity);
		if (!activity.isFinishing()) {
			activity.finish();
		}
	}

	/**
	 * 结束指定的 Activity，以及栈中在它之前的同类实例
	 */
	public void finishRepeatActivity(Activity activity) {
		if (activity == null) {
			return;
		}
		Iterator<Activity> it = activityStack.iterator();
		while (it.hasNext()) {
			Activity a = it.next();
			// Only exact class matches count, not subclasses. Each earlier instance of the same
			// class is removed and finished. Reaching the given activity removes it and stops the
			// walk, so later instances stay. If the activity is not in the list, every same-class
			// entry is removed and finished.
			if (a.getClass().equals(activity.getClass())) {
				it.remove();
				if (a == activity) {
					break;
				}
				if (!a.isFinishing()) {
					a.finish();
				}
			}
		}
		if (!activity.isFinishing()) {
			activity.finish();
		}
	}

	/**
	 * 栈中是否有该类的 Activity
	 */
	public boolean isEsistActivity(Class<?> cls) {
		for (Activity activity : activityStack) {
			if (cls.equals(activity.getClass())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 结束栈中全部 Activity
	 */
	public static void finishAllActivity() {
		// The loop runs over a copy, and the shared list is already empty before any finish call
		// is made.
		List<Activity> copy = new ArrayList<Activity>(activityStack);
		activityStack.clear();
		for (Activity activity : copy) {
			if (activity != null && !activity.isFinishing()) {
				activity.finish();
			}
		}
	}
}
