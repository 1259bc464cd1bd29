package com.baidu.gamesdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.baidu.platformsdk.PayOrderInfo;

import java.util.UUID;

/**
 * Stand-in for Baidu's game SDK, a sign-in and billing service that can't be had here. It signs in
 * made-up users and charges nothing: pay answers -31 (unpaid) unless a test sets another code.
 * changeAccount and invalidateSession fire the listeners that the SDK's own window would.
 */
public class BDGameSDK {
	private static boolean sInited = false;
	private static String sDKAppId = null;
	private static String sDKAppKey = null;
	private static IResponse<Void> sChangeAccountListener = null;
	private static IResponse<Void> sSessionInvalidListener = null;
	private static String sUid = null;
	private static String sToken = null;
	private static int sUsers = 0;
	private static int sLoginResult = 0;
	private static int sPayResult = -31;

	/**
	 * Answers on the main thread after it returns: 0 for an app id above 0 and a key, else -10.
	 */
	public static void init(Activity act, BDGameSDKSetting setting, final IResponse<Void> response) {
		final int code = setting.appId > 0 && setting.appKey != null && setting.appKey.length() > 0
				? 0 : -10;
		sInited = code == 0;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				response.onResponse(code, code == 0 ? "init success" : "bad app id or key", null);
			}
		});
	}

	public static void oldDKSdkSetting(String dkAppId, String dkAppKey) {
		sDKAppId = dkAppId;
		sDKAppKey = dkAppKey;
	}

	public static void setSuspendWindowChangeAccountListener(IResponse<Void> listener) {
		sChangeAccountListener = listener;
	}

	public static void setSessionInvalidListener(IResponse<Void> listener) {
		sSessionInvalidListener = listener;
	}

	public static void login(IResponse<Void> response) {
		int code = sInited ? sLoginResult : -1;
		if (code == 0) {
			signIn();
		}
		response.onResponse(code, code == 0 ? "login success" : "login result " + code, null);
	}

	public static String getLoginUid() {
		return sUid;
	}

	public static String getLoginAccessToken() {
		return sToken;
	}

	public static void pay(PayOrderInfo info, String notifyUrl, IResponse<PayOrderInfo> response) {
		response.onResponse(sPayResult, "order " + info.getCooperatorOrderSerial() + " of "
				+ info.getTotalPriceCent() + " cents: pay result " + sPayResult, info);
	}

	public static void destroy() {
		sInited = false;
		sDKAppId = null;
		sDKAppKey = null;
		sChangeAccountListener = null;
		sSessionInvalidListener = null;
		sUid = null;
		sToken = null;
		sLoginResult = 0;
		sPayResult = -31;
	}

	/** What the SDK's window does when the user switches account: on 0 another user signs in. */
	public static void changeAccount(int resultCode) {
		if (resultCode == 0) {
			signIn();
		}
		sChangeAccountListener.onResponse(resultCode, "change account result " + resultCode, null);
	}

	/** What the SDK does when the login session runs out. */
	public static void invalidateSession() {
		sSessionInvalidListener.onResponse(0, "session invalid", null);
	}

	/** For tests: the code that the next logins answer. */
	public static void setLoginResult(int code) {
		sLoginResult = code;
	}

	/** For tests: the code that the next payments answer. */
	public static void setPayResult(int code) {
		sPayResult = code;
	}

	private static void signIn() {
		sUid = String.valueOf(++sUsers);
		sToken = UUID.randomUUID().toString();
	}
}
