/*
 * Keeps a process-wide stack of activities in a singleton that is created on first use.
 * BaseActivity pushes on creation and removes on destruction, so the top is the most recently
 * created activity that has not been destroyed.
 */
package com.prirebex.imoney.utils;

import android.app.Activity;

import java.util.Stack;

/**
 * 管理打开的Activity，栈顶为当前的Activity
 */
public class ActivitiesStack {

    private static ActivitiesStack instance;

    private final Stack<Activity> activities = new Stack<Activity>();

    private ActivitiesStack() {
    }

    public static synchronized ActivitiesStack getInstance() {
        if (instance == null) {
            instance = new ActivitiesStack();
        }
        return instance;
    }

    public void push(Activity activity) {
        activities.push(activity);
    }

    public void remove(Activity activity) {
        // Removes the entry wherever it sits in the stack, not only from the top.
        activities.remove(activity);
    }

    /**
     * 当前(栈顶)的Activity，没有时返回null
     */
    public Activity getCurrentActivity() {
        return activities.isEmpty() ? null : activities.peek();
    }

    /**
     * 清空栈
     * @param finish 是否同时关闭这些Activity
     */
    public void popAll(boolean finish) {
        // The stack is emptied even when finish is false, and activities that are already
        // finishing are not finished again.
        while (!activities.isEmpty()) {
            Activity activity = activities.pop();
            if (finish && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
