package com.kl.xjgsdk.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK screens that are open, the last one on top.
 */
public class ActivityUtils {
    private static ActivityUtils instance;
    private final List<Activity> activities = new ArrayList<>();

    public static ActivityUtils getInstance() {
        if (instance == null) {
            instance = new ActivityUtils();
        }
        return instance;
    }

    public void attach(Activity activity) {
        activities.add(activity);
    }

    /**
     * Takes the screen off the list and closes it.
     */
    public void detach(Activity activity) {
        activities.remove(activity);
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }

    public Activity getCurrentActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }
}
