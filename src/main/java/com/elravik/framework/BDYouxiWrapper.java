/*
 * Shares one game SDK session between a user plugin and an IAP plugin through a lazily created
 * singleton. initSDK records whichever adapter calls it, configures and starts the SDK only once,
 * and then registers listeners for floating-window account switches, session expiry and activity
 * lifecycle events. Both userLogin and an account switch finish in getAccessToken. That method
 * sends the channel, plugin id, uid and SDK token to the server and sets sIsLogined from the
 * reply. sUid and sIsLogined are state shared with the IAP plugin, which reads them before paying.
 * Outcomes reach the adapters as actionResult codes or through ILoginCallback.
 */
package com.elravik.framework;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.elravik.Util.SdkHttpListener;
import com.baidu.gamesdk.ActivityAdPage;
import com.baidu.gamesdk.ActivityAnalytics;
import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.BDGameSDKSetting;
import com.baidu.gamesdk.IResponse;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class BDYouxiWrapper {
	private static BDYouxiWrapper mInstance = null;

	private String BaiduGameAppId;
	private String BaiduGameAppKey;

	private String BaiduGameOrientation;

	private boolean mIsInited;
	private boolean sIsLogined;
	private String sUid;
	private ILoginCallback mAccountSwitchListener = null;
	private Activity mActivity = null;
	private boolean mDebug = false;

	private static final String LOG_TAG = "BDYouxiWrapper";
	/**
	 * Evaluates to "2.1.1_3.2.2". SDK_VERSION is a compile-time constant, so its later declaration
	 * does not leave it unset here.
	 */
	private static final String PLUGIN_VERSION = "2.1.1" + "_" + BDYouxiWrapper.SDK_VERSION;
	private static final String CHANNEL = "bdyouxi";
	private static final String PLUGIN_ID = "107";
	private static final String SDK_VERSION = "3.2.2";

	// record the instance of UserAdapter & IAPAdapter
	private UserBDYouxi mUserAdapter = null;
	private IAPOnlineBDYouxi mIAPAdapter = null;

	/**
	 * Both plugins call this, so they share the same init, login and uid state. The instance is
	 * created on the first call and returned on every later call.
	 */
	public static BDYouxiWrapper getInstance() {

		if (mInstance == null) {
			mInstance = new BDYouxiWrapper();
		}
		return mInstance;
	}

	/**
	 * The adapter is stored before the init check, so a second plugin calling later is still
	 * recorded even though the SDK is not set up again. This returns false when the app id, the
	 * key or the listener is missing. Otherwise it returns mIsInited, which is true at that point
	 * because BDGameSDK.init reports through its callback, and that callback can later reset the
	 * flag.
	 */
	public boolean initSDK(Activity act, Hashtable<String, String> curInfo,
			Object adapter, final ILoginCallback listener) {
		if (adapter instanceof InterfaceUser) {
			mUserAdapter = (UserBDYouxi) adapter;
		} else if (adapter instanceof InterfaceIAP) {
			mIAPAdapter = (IAPOnlineBDYouxi) adapter;
		}

		if (mIsInited) {
			return true;
		}
		mActivity = act;
		BaiduGameAppId = curInfo.get("BaiduGameAppId");
		BaiduGameAppKey = curInfo.get("BaiduGameAppKey");
		if (BaiduGameAppId == null || BaiduGameAppKey == null
				|| listener == null) {
			LogD("DeveloperInfo something is null.");
			return false;
		}
		// The flag is set before the SDK replies, so repeated calls return early. The init
		// callback below sets it back to false on any non-zero result.
		mIsInited = true;
		mDebug = PluginHelper.getDebugModeStatus();

		// These keys are optional; setDuoKuSDK skips the extra setup when either one is missing or
		// empty.
		String dkAppId = curInfo.get("BaiduDKGameAppId");
		String dkAppKey = curInfo.get("BaiduDKGameAppKey");
		setDuoKuSDK(dkAppId, dkAppKey);

		BaiduGameOrientation = PluginHelper.getApplicationOrientation();

		BDGameSDKSetting mBDGameSDKSetting = new BDGameSDKSetting();

		if ("landscape".equals(BaiduGameOrientation)) {
			mBDGameSDKSetting.setOrientation(BDGameSDKSetting.Orientation.LANDSCAPE);
		} else {
			mBDGameSDKSetting.setOrientation(BDGameSDKSetting.Orientation.PORTRAIT);
		}

		// The app id must be a decimal integer string. Integer.parseInt throws
		// NumberFormatException otherwise, and this method does not catch it.
		mBDGameSDKSetting.setAppID(Integer.parseInt(BaiduGameAppId));
		mBDGameSDKSetting.setAppKey(BaiduGameAppKey);
		if (mDebug) {
			mBDGameSDKSetting.setDomain(BDGameSDKSetting.Domain.DEBUG);

		}
		BDGameSDK.init(act, mBDGameSDKSetting, new IResponse<Void>() {
			@Override
			public void onResponse(int resultCode, String resultDesc, Void data) {
				switch (resultCode) {
				// Only result code 0 counts as success. Every other code clears mIsInited and
				// reports failure code 1.
				case 0:
					mIsInited = true;
					listener.onSuccessed(0, "INIT_SUCCESS");

					break;
				default:
					mIsInited = false;
					listener.onFailed(1, "INIT_FAIL");
					break;
				}
			}
		});

		// These listeners are registered right after init starts, without waiting for the init
		// callback.
		setAccountSwitch();
		setSessionInvalid();
		setActivityCallback();
		return mIsInited;
	}

	/**
	 * Both values must be non-empty before the SDK is called. An exception from the call is logged
	 * and swallowed, so init continues without it.
	 */
	private void setDuoKuSDK(String dkAppId, String dkAppKey) {

		LogD("setDuoKuSDK dkAppId=" + dkAppId);
		if (dkAppId != null && dkAppId.length() > 0 && dkAppKey != null
				&& dkAppKey.length() > 0) {
			try {
				BDGameSDK.oldDKSdkSetting(dkAppId, dkAppKey);
			} catch (Exception e) {
				LogE("call oldDKSdkSetting error", e);
			}
		}
	}

	/**
	 * Builds the analytics and ad-page helpers once, bound to mActivity, and forwards pause,
	 * resume and stop to them through PluginWrapper. onDestroy shuts the SDK down.
	 */
	private void setActivityCallback() {
		LogD("setActivityCallback");
		final ActivityAnalytics mActivityAnalytics = new ActivityAnalytics(
				mActivity);
		final ActivityAdPage mActivityAdPage = new ActivityAdPage(mActivity,
				new ActivityAdPage.Listener() {
					@Override
					public void onClose() {
						// mUserAdapter is null when only the IAP plugin was initialized; the close
						// then goes unreported.
						if (mUserAdapter != null) {
							mUserAdapter
									.actionResult(
											11,
											"action pause page");
						}
					}
				});
		PluginWrapper.setActivityCallback(new IActivityCallback() {
			@Override
			public void onActivityResult(int requestCode, int resultCode,
					Intent data) {
			}

			@Override
			public void onRestart() {
			}

			@Override
			public void onPause() {
				mActivityAnalytics.onPause();
			}

			@Override
			public void onResume() {
				LogD("onResume");
				mActivityAnalytics.onResume();
				mActivityAdPage.onResume();
			}

			@Override
			public void onStop() {
				LogD("onStop");
				mActivityAdPage.onStop();
			}

			@Override
			public void onDestroy() {
				BDGameSDK.destroy();
			}

			@Override
			public void onNewIntent(Intent intent) {
			}

		});
	}

	/**
	 * The switch callback is built once and reused across calls. Its success and failure become
	 * user-adapter codes 15 and 16. A successful switch is verified through the same token check
	 * as a normal login. Result -20 changes nothing, and any other non-zero code clears the login
	 * flag.
	 */
	private void setAccountSwitch() {
		LogD("setAccountSwitch");
		if (mAccountSwitchListener == null) {
			mAccountSwitchListener = new ILoginCallback() {
				@Override
				public void onSuccessed(int code, String msg) {
					if (mUserAdapter != null) {
						mUserAdapter
								.actionResult(15,
										msg);
					}
				}

				@Override
				public void onFailed(int code, String msg) {
					if (mUserAdapter != null) {
						mUserAdapter
								.actionResult(16,
										msg);
					}
				}
			};
		}

		BDGameSDK
				.setSuspendWindowChangeAccountListener(new IResponse<Void>() {
					@Override
					public void onResponse(int resultCode, String resultDesc,
							Void extraData) {
						LogD("onResponse:resultDesc" + resultDesc);
						if (mAccountSwitchListener == null) {
							return;
						}
					switch (resultCode) {
						case 0:
							LogD("切换账号 LOGIN_SUCCESS");
							// sUid must be set before getInfo runs, because getInfo puts it into
							// ext1.
							sUid = BDGameSDK.getLoginUid();

							getAccessToken(mActivity,
									getInfo(BDGameSDK.getLoginAccessToken()),
									mAccountSwitchListener);
							break;
                        case -20:
                            break;
						default:
							sIsLogined = false;
							mAccountSwitchListener.onFailed(16, resultDesc);
							break;
						}
					}
				});
	}

	/**
	 * Only result code 0 is handled: it clears the login flag and sends code 5 to the user adapter
	 * when one is registered. Other codes are ignored.
	 */
	private void setSessionInvalid() {
		LogD("setSessionInvalid");

		BDGameSDK.setSessionInvalidListener(new IResponse<Void>() {
			@Override
			public void onResponse(int resultCode, String resultDesc,
					Void extraData) {

				switch (resultCode) {
				case 0:
					sIsLogined = false;
					LogD("SESSION_INVALID:" + resultDesc);
					if (mUserAdapter != null) {
						mUserAdapter.actionResult(
								5,
								"SESSION_INVALID");
					}
					break;

				default:
					break;
				}
			}
		});

	}

	public boolean isInited() {
		return mIsInited;
	}

	/**
	 * Success is reported only after the server accepts the token in getAccessToken. Code -20 maps
	 * to failure 6, "login cancel", and any other non-zero code maps to failure 5. With a null
	 * listener, the result is dropped and no state changes.
	 */
	public void userLogin(final Activity act, final ILoginCallback listener) {
		BDGameSDK.login(new IResponse<Void>() {

			@Override
			public void onResponse(int resultCode, String resultDesc,
					Void extraData) {

				LogD("resultCode:" + resultCode + "resultDesc:" + resultDesc);
				if (listener == null) {
					return;
				}
				switch (resultCode) {
				case 0:
					sUid = BDGameSDK.getLoginUid();

					getAccessToken(act,
							getInfo(BDGameSDK.getLoginAccessToken()), listener);
					break;
                case -20:
                    sIsLogined = false;
                    listener.onFailed(6, "login cancel");
                    break;
				default:
					sIsLogined = false;
					listener.onFailed(5, "login fail");
					break;
				}

			}
		});

	}

	public void setLogined(boolean value) {
		sIsLogined = value;
	}

	public boolean isLogined() {
		return sIsLogined;
	}

	public String getUserID() {
		return sUid;
	}

	public String getSDKVersion() {
		return SDK_VERSION;
	}

	public String getPluginVersion() {
		return PLUGIN_VERSION;
	}

	public String getPluginId() {
		return PLUGIN_ID;
	}

	/**
	 * Only status "ok" sets the login flag and passes "ext" to the listener with code 2. A
	 * different status, JSON that cannot be parsed or lacks "status", and a transport error all
	 * clear the flag and report failure 5.
	 */
	private void getAccessToken(final Context context,
			Hashtable<String, String> info, final ILoginCallback listener) {
		UserWrapper.getAccessToken(context, info, new SdkHttpListener() {

			@Override
			public void onResponse(String json) {
				try {
					LogD("getAccessToken response:" + json);
					JSONObject jsonObject = new JSONObject(json);

					String status = jsonObject.getString("status");
					if (status.equals("ok")) {
						sIsLogined = true;
						String ext = jsonObject.optString("ext");
						// optString returns "" for a missing key and never null, so this guard
						// does not change ext.
						if (ext == null) {
							ext = "";
						}

						listener.onSuccessed(2, ext);

					} else {
						sIsLogined = false;
						listener.onFailed(5,
								"status fail");
					}
				} catch (JSONException e) {
					LogE("getAccessToken response error", e);
					sIsLogined = false;
					listener.onFailed(5,
							"getAccessToken response error");
				}

			}

			@Override
			public void onError() {
				LogD("getAccessToken onError");
				sIsLogined = false;
				listener.onFailed(5,
						"getAccessToken onError");

			}
		});
	}

	/**
	 * Yields, for example, channel "bdyouxi", plugin_id "107", ext1 the uid and ext2 the token.
	 * Hashtable rejects null values, so a null uid or token throws NullPointerException here.
	 */
	private Hashtable<String, String> getInfo(String token) {
		Hashtable<String, String> info = new Hashtable<String, String>();
		info.put("channel", CHANNEL);
		info.put("plugin_id", getPluginId());
		info.put("ext1", sUid);
		info.put("ext2", token);

		return info;
	}

	protected void LogE(String msg, Exception e) {
		if (null == e) {
			PluginHelper.LogE(LOG_TAG, msg);
		} else {
			PluginHelper.LogE(LOG_TAG, msg, e);
		}
	}

	/**
	 * A failure inside the debug logger is sent to LogE rather than thrown to the caller.
	 */
	protected void LogD(String msg) {
		try {
			PluginHelper.LogD(LOG_TAG, msg);
		} catch (Exception e) {
			LogE("LogD error", e);
		}
	}

}
