package com.elravik.framework;

import android.app.Activity;
import android.content.Context;

import java.util.Hashtable;

public class UserBDYouxi implements InterfaceUser {

	private static final String LOG_TAG = "UserBDYouxi";
	private Activity mActivity = null;

	/**
	 * Hands the wrapper's codes on unchanged: init 0/1, login 2/5/6.
	 */
	private ILoginCallback mListener = new ILoginCallback() {
		@Override
		public void onSuccessed(int code, String msg) {
			actionResult(code, msg);
		}

		@Override
		public void onFailed(int code, String msg) {
			actionResult(code, msg);
		}
	};

	/**
	 * The context must be an Activity, or the cast throws ClassCastException.
	 */
	public UserBDYouxi(Context context) {
		mActivity = (Activity) context;

		// setParamsInfo must come first, since init starts from the constructor.
		configDeveloperInfo(PluginHelper.getParamsInfo());
	}

	private void configDeveloperInfo(final Hashtable<String, String> cpInfo) {
		LogD("configDeveloperInfo() invoked!");
		// Posted, so the init result arrives only after the main looper runs.
		PluginWrapper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				// Passing this instance as the adapter makes the wrapper record it as the user
				// adapter.
				boolean result = BDYouxiWrapper.getInstance().initSDK(mActivity, cpInfo,
						UserBDYouxi.this, mListener);
				// Only a false return is reported here; success arrives as code 0 through
				// mListener.
				if (!result) {
					actionResult(1, "BDYouxiWrapper.getInstance().initSDK return false");
				}
			}
		});
	}

	@Override
	public void login() {
		PluginWrapper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				BDYouxiWrapper.getInstance().userLogin(mActivity, mListener);
			}
		});
	}

	/**
	 * Every user outcome is sent to UserWrapper with this instance as the source.
	 */
	public void actionResult(int code, String msg) {
		// The game hears the result before it is logged.
		UserWrapper.onActionResult(this, code, msg);
		LogD("actionResult: " + code + " msg : " + msg);
	}

	protected void LogD(String msg) {
		PluginHelper.LogD(LOG_TAG, msg);
	}
}
