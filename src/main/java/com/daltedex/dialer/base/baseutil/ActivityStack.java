/*
 * Keeps the app's activities in creation order: onActivityCreated appends, onActivityDestroyed
 * removes, and the other callbacks do nothing. BaseUtil registers this single instance when it
 * receives an Application.
 */
package com.daltedex.dialer.base.baseutil;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * The live activities of the app, newest last; fed by the Application's lifecycle callbacks.
 */
public class ActivityStack implements Application.ActivityLifecycleCallbacks {

    private static final ActivityStack sInst = new ActivityStack();
    private final List<Activity> mActivities = new ArrayList<>();

    public static ActivityStack getInst() {
        return sInst;
    }

    /** The newest live activity whose class name (full or simple) is the given one, or null. */
    public Activity getActivityByClassName(String className) {
        // Scans from the end, so when two instances of one activity are alive, the newer one wins.
        for (int i = mActivities.size() - 1; i >= 0; i--) {
            Activity activity = mActivities.get(i);
            Class<?> cls = activity.getClass();
            // Matches either form, e.g. "com.x.MainActivity" or "MainActivity"; an activity that
            // is already finishing is passed over.
            if ((cls.getName().equals(className) || cls.getSimpleName().equals(className))
                    && !activity.isFinishing()) {
                return activity;
            }
        }
        return null;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        mActivities.add(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Dropping the reference on destroy keeps the list from holding destroyed activities.
        mActivities.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
