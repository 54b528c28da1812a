/*
 * Keeps a static map from name to Activity, so screens registered earlier can be finished later,
 * one by name or all together. Adding under a name already in use replaces the earlier Activity in
 * the map.
 */
package com.torvetec.photoshuiyin.util;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * 记下要一起关闭的页面，保存后关闭它们
 */
public class DestroyActivityUtil {
    private static Map<String, Activity> destoryMap = new HashMap<>();

    public static void addDestoryActivityToMap(Activity activity, String activityName) {
        destoryMap.put(activityName, activity);
    }

    public static void destoryActivity(String activityName) {
        // Removing the entry first means each registered name is finished at most once.
        Activity activity = destoryMap.remove(activityName);
        if (activity != null) {
            activity.finish();
        }
    }

    public static void finishAll() {
        for (Activity activity : destoryMap.values()) {
            activity.finish();
        }
        destoryMap.clear();
    }
}
