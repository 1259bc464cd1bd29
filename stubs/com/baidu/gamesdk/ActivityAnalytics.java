package com.baidu.gamesdk;

import android.app.Activity;

/**
 * Stand-in for Baidu's game SDK, which can't be had here: the analytics have nothing to record.
 */
public class ActivityAnalytics {
	public ActivityAnalytics(Activity activity) {
	}

	public void onPause() {
	}

	public void onResume() {
	}
}
