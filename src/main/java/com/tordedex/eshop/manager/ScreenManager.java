/*
 * Keeps one shared list of activities that callers add and remove, starts pages and finishes the
 * caller unless asked to keep it, and can finish every listed activity at once.
 */
package com.tordedex.eshop.manager;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理已打开的界面
 */
public class ScreenManager {
	private static ScreenManager screenManager;
	private final List<Activity> activities = new ArrayList<Activity>();

	public static synchronized ScreenManager getScreenManager() {
		if (screenManager == null) {
			screenManager = new ScreenManager();
		}
		return screenManager;
	}

	public void pushActivity(Activity activity) {
		activities.add(activity);
	}

	public void popActivity(Activity activity) {
		activities.remove(activity);
	}

	/**
	 * 打开新界面，keep 为 false 时关闭当前界面
	 */
	public void StartPage(Activity from, Intent intent, boolean keep) {
		from.startActivity(intent);
		if (!keep) {
			from.finish();
		}
	}

	/**
	 * 移除最新打开的界面
	 */
	public void goBackPage() {
		// Drops the newest entry from the list only; the activity itself is not finished.
		if (!activities.isEmpty()) {
			activities.remove(activities.size() - 1);
		}
	}

	public void clearAllActivity() {
		// Looping over a copy keeps the loop valid if finishing an activity leads to popActivity
		// changing the list.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			activity.finish();
		}
		activities.clear();
	}
}
