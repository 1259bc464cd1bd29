/*
 * Keeps the game's context, a main-looper handler and one activity callback in static fields. init
 * must run first: until it does, getContext returns null and runOnMainThread throws.
 * runOnMainThread always queues the work on the main thread rather than running it in place, even
 * when it is called there. Each lifecycle method forwards only when a callback is set, and a later
 * setActivityCallback replaces the earlier one.
 */
package com.elravik.framework;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

/**
 * The game calls init with its activity, then forwards the activity's lifecycle through the static
 * on... methods to the callback that the plugin registered.
 */
public class PluginWrapper {
	private static Context sContext = null;
	private static Handler sMainThreadHandler = null;
	private static IActivityCallback sActivityCallback = null;

	public static void init(Context context) {
		sContext = context;
		// The handler is bound to the main looper whichever thread calls init.
		sMainThreadHandler = new Handler(Looper.getMainLooper());
	}

	public static Context getContext() {
		return sContext;
	}

	public static void runOnMainThread(Runnable r) {
		sMainThreadHandler.post(r);
	}

	public static void setActivityCallback(IActivityCallback callback) {
		sActivityCallback = callback;
	}

	public static void onResume() {
		if (sActivityCallback != null) {
			sActivityCallback.onResume();
		}
	}

	public static void onPause() {
		if (sActivityCallback != null) {
			sActivityCallback.onPause();
		}
	}

	public static void onStop() {
		if (sActivityCallback != null) {
			sActivityCallback.onStop();
		}
	}

	public static void onDestroy() {
		if (sActivityCallback != null) {
			sActivityCallback.onDestroy();
		}
	}

	public static void onRestart() {
		if (sActivityCallback != null) {
			sActivityCallback.onRestart();
		}
	}

	public static void onNewIntent(Intent intent) {
		if (sActivityCallback != null) {
			sActivityCallback.onNewIntent(intent);
		}
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (sActivityCallback != null) {
			sActivityCallback.onActivityResult(requestCode, resultCode, data);
		}
	}
}
