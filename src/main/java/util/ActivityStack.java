/*
 * Keeps one shared list of the activities that register themselves; finishAllActivity finishes
 * each of them and empties the list.
 */
package util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The activities that are open, so that logging out can close them all.
 */
public class ActivityStack {

	private static final ActivityStack INSTANCE = new ActivityStack();
	private final List<Activity> activities = new ArrayList<Activity>();

	public static ActivityStack getInstance() {
		return INSTANCE;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	public void finishAllActivity() {
		// Iterates over a copy, so a removeActivity call made during finish cannot disturb the
		// loop.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			activity.finish();
		}
		activities.clear();
	}
}
