/*
 * Keeps the developer settings that the game passes in, from which the wrappers read server URLs,
 * and answers plugins' questions about the device. getDebugModeStatus and
 * getApplicationOrientation read PluginWrapper's context, so PluginWrapper.init must run before
 * either is called.
 */
package com.elravik.framework;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.util.Hashtable;

/**
 * Holds the developer info that the game hands over and answers the plugins' questions about the
 * app and the device.
 */
public class PluginHelper {
	private static Hashtable<String, String> sParamsInfo = null;

	public static void setParamsInfo(Hashtable<String, String> info) {
		// Keeps the caller's table itself, not a copy; getParamsInfo gives null until this runs.
		sParamsInfo = info;
	}

	public static Hashtable<String, String> getParamsInfo() {
		return sParamsInfo;
	}

	public static boolean getDebugModeStatus() {
		ApplicationInfo info = PluginWrapper.getContext().getApplicationInfo();
		return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}

	public static String getApplicationOrientation() {
		Configuration config = PluginWrapper.getContext().getResources().getConfiguration();
		// Any orientation other than landscape, including undefined or square, reads as portrait.
		return config.orientation == Configuration.ORIENTATION_LANDSCAPE ? "landscape" : "portrait";
	}

	public static boolean networkReachable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// A null active network counts as unreachable.
		return info != null && info.isConnected();
	}

	public static void LogD(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void LogE(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void LogE(String tag, String msg, Exception e) {
		Log.e(tag, msg, e);
	}
}
