/*
 * Singleton stack of the activities registered through addActivity. finishActivity removes and
 * finishes one activity, and appExit pops and finishes them all, newest first.
 */
package com.selvirix.vallavan.ui;

import android.app.Activity;
import android.content.Context;

import java.util.Stack;

/**
 * 打开的界面栈, 用于整体退出
 */
public class AppManager {

	private static final AppManager instance = new AppManager();
	private final Stack<Activity> activityStack = new Stack<>();

	public static AppManager getInstance() {
		return instance;
	}

	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	public void finishActivity(Activity activity) {
		if (activity != null) {
			activityStack.remove(activity);
			// An activity that is already finishing is only removed from the stack, not finished a
			// second time.
			if (!activity.isFinishing()) activity.finish();
		}
	}

	// 关闭所有界面
	public void appExit(Context context) {
		// Every entry is popped, including activities that are already finishing, so the stack
		// ends empty.
		while (!activityStack.isEmpty()) {
			Activity activity = activityStack.pop();
			if (!activity.isFinishing()) activity.finish();
		}
	}
}
