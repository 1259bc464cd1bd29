package com.elravik.framework;

import android.content.Context;

import com.elravik.Util.SdkHttpListener;
import com.elravik.Util.SdkHttpRequest;

import java.util.Hashtable;

/**
 * Hands the user plugins' results to the game and asks the framework's server to check tokens.
 */
public class UserWrapper {
	private static IResultCallback sResultCallback = null;

	public static void setResultCallback(IResultCallback callback) {
		sResultCallback = callback;
	}

	/**
	 * The adapter is not passed on; the game sees only code and msg.
	 */
	public static void onActionResult(InterfaceUser adapter, int code, String msg) {
		if (sResultCallback != null) {
			sResultCallback.onResult(code, msg);
		}
	}

	/**
	 * The listener is called on SdkHttpRequest's background thread.
	 */
	public static void getAccessToken(Context context, Hashtable<String, String> info,
			SdkHttpListener listener) {
		// Reads AccessTokenURL, so setParamsInfo must come first.
		SdkHttpRequest.post(PluginHelper.getParamsInfo().get("AccessTokenURL"), info, listener);
	}
}
