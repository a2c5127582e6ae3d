/*
 * Registry of open activities keyed by name, shared as a lazily created singleton, so a set of
 * screens can be finished at once. putActivity accepts any string, while removeActivity removes by
 * simple class name, so only entries registered under that name can be removed that way.
 */
package com.galnefen.kindergartenfamily.ui;

import android.app.Activity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 旧版界面的 Activity 栈: 以类名登记打开的界面, 注销、改密码后一并关闭
 */
public class ActivityTaskManager {

    private static ActivityTaskManager instance;
    /**
     * LinkedHashMap keeps registration order, so screens finish oldest first; registering a name
     * again replaces the earlier activity.
     */
    private final Map<String, Activity> activityMap = new LinkedHashMap<String, Activity>();

    private ActivityTaskManager() {
    }

    public static synchronized ActivityTaskManager getInstance() {
        if (instance == null) {
            instance = new ActivityTaskManager();
        }
        return instance;
    }

    public void putActivity(String name, Activity activity) {
        activityMap.put(name, activity);
    }

    public void removeActivity(Class<?> cls) {
        activityMap.remove(cls.getSimpleName());
    }

    /**
     * 关闭所有登记的界面
     */
    public void closeAllActivity() {
        // Copies and clears before finishing, so the loop never iterates the live map.
        List<Activity> activities = new ArrayList<Activity>(activityMap.values());
        activityMap.clear();
        for (Activity activity : activities) {
            activity.finish();
        }
    }

    /**
     * 关闭除 name 以外的所有界面
     */
    public void closeAllActivityExceptOne(String name) {
        // Iterates a copy of the keys because entries are removed inside the loop; a null name
        // matches no key, so every screen is finished.
        List<String> names = new ArrayList<String>(activityMap.keySet());
        for (String key : names) {
            if (!key.equals(name)) {
                activityMap.remove(key).finish();
            }
        }
    }
}
