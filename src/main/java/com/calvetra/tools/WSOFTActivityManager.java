/*
 * Tracks open activities on one static stack, newest on top, behind a lazily created singleton.
 * pushActivity creates the stack on first use, so the other methods rely on a push having happened
 * first. The pop, finish and clear methods both finish an activity and remove it, while
 * removeThisAct only drops it from the stack.
 */
package com.calvetra.tools;

import android.app.Activity;

import java.util.Stack;

/**
 * activity管理类
 */
public class WSOFTActivityManager {
	private static Stack<Activity> activityStack;

	private WSOFTActivityManager() {
	}

	public Stack<Activity> getActStack() {
		return activityStack;
	}

	private static WSOFTActivityManager instance;

	public static WSOFTActivityManager getScreenManager() {
		if (instance == null) {
			instance = new WSOFTActivityManager();
		}
		return instance;
	}

	/**
	 * 关闭指定activity并移出栈
	 */
	public void popThisActivity(Activity activity) {
		if (activity != null) {
			activity.finish();
			// Stack.remove(Object) drops the first matching entry.
			activityStack.remove(activity);
		}
	}
	/**
	 * 将指定activity移出栈
	 */
	public void removeThisAct(Activity activity) {
		activityStack.remove(activity);
	}


	/**
	 * 弹出栈
	 */
	public void popTopActivity() {
		if (!activityStack.empty()) {
			Activity activity = activityStack.lastElement();
			activity.finish();
			activityStack.remove(activity);
		}
	}

	/**
	 * 获取当前activity
	 */
	public Activity currentActivity() {
		if (!activityStack.empty()) {
			return activityStack.lastElement();
		}
		return null;
	}

	/**
	 * 当栈大于多少时弹出栈
	 * 
	 * @param num
	 */
	public void finishNumAct(int num) {
		// Runs only when more than num remain, then pops exactly num from the top: size 5 with num
		// 2 leaves 3, while size 2 with num 2 finishes none.
		if (activityStack.size() > num) {
			for (int i = 0; i < num; i++) {
				if (!activityStack.empty()) {
					Activity act = activityStack.lastElement();
					activityStack.remove(act);
					act.finish();
				}
			}
		}
	}

	/**
	 * 添加activity至当前栈
	 * 
	 * @param activity
	 */
	public void pushActivity(Activity activity) {
		if (activityStack == null) {
			activityStack = new Stack<Activity>();
		}
		activityStack.add(activity);
	}

	/**
	 * 关闭栈中所有activity
	 */
	public void ClearStack() {
		// Keeps finishing the top activity until currentActivity returns null for an empty stack.
		while (true) {
			Activity activity = currentActivity();
			if (activity == null) {
				break;
			}
			popThisActivity(activity);
		}
		activityStack.clear();
	}

}
