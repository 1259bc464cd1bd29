package com.elravik.framework;

import android.content.Context;

import com.elravik.Util.SdkHttpListener;
import com.elravik.Util.SdkHttpRequest;

import java.util.Hashtable;

/**
 * Hands the pay plugins' results to the game and asks the framework's server for order ids.
 */
public class IAPWrapper {
	/**
	 * Results are dropped while no callback is set.
	 */
	private static IResultCallback sResultCallback = null;

	public static void setResultCallback(IResultCallback callback) {
		sResultCallback = callback;
	}

	/**
	 * The adapter is not passed on; the game sees only code and msg.
	 */
	public static void onPayResult(InterfaceIAP adapter, int code, String msg) {
		if (sResultCallback != null) {
			sResultCallback.onResult(code, msg);
		}
	}

	/**
	 * A copy of the product info with the user's uid added; null when there is no uid.
	 */
	public static Hashtable<String, String> getOrderInfo(Hashtable<String, String> productInfo,
			String uid) {
		// With no uid there is no order at all, rather than an order without one.
		if (uid == null) {
			return null;
		}
		// A copy, so the caller's product table is left as it was; an existing "uid" entry is
		// overwritten.
		Hashtable<String, String> orderInfo = new Hashtable<String, String>(productInfo);
		orderInfo.put("uid", uid);
		return orderInfo;
	}

	public static void getPayOrderId(Context context, Hashtable<String, String> orderInfo,
			SdkHttpListener listener) {
		// setParamsInfo must come first.
		SdkHttpRequest.post(PluginHelper.getParamsInfo().get("PayOrderURL"), orderInfo, listener);
	}

	/**
	 * The NotifyURL setting, when the game gives one, takes the place of the plugin's own url.
	 */
	public static String replaceNotifyURL(Class<?> adapterClass, String url) {
		// The class is not looked at, so one NotifyURL serves every plugin.
		String notifyUrl = PluginHelper.getParamsInfo().get("NotifyURL");
		return notifyUrl != null ? notifyUrl : url;
	}
}
