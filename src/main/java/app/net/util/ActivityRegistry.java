/*
 * Holds one shared map from string keys to Activity instances, created lazily by the synchronized
 * getInstance.
 */
package app.net.util;

import android.app.Activity;

import java.util.HashMap;

public class ActivityRegistry {

	public HashMap<String, Activity> activities = null;

	public ActivityRegistry() {
		activities = new HashMap<String, Activity>();
	}

	public static ActivityRegistry instance = null;

	public static synchronized ActivityRegistry getInstance() {
		if (instance == null) {
			instance = new ActivityRegistry();
		}
		return instance;
	}

	/**
	 * Replaces any activity under the same key and returns the previous one, or null.
	 */
	public Activity registerActivity(String key, Activity activity) {
		return activities.put(key, activity);
	}

}
