/*
 * Order matters here: PluginWrapper.init and setParamsInfo run before any plugin is created, and
 * each plugin step is followed by next, so its asynchronous result arrives before the next step
 * starts. Nothing is asserted; BDYouxiTest reuses Results and developerInfo for its own checks.
 */
package com.elravik.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.elravik.framework.IAPOnlineBDYouxi;
import com.elravik.framework.IAPWrapper;
import com.elravik.framework.IResultCallback;
import com.elravik.framework.PluginHelper;
import com.elravik.framework.PluginWrapper;
import com.elravik.framework.UserBDYouxi;
import com.elravik.framework.UserWrapper;
import com.elravik.server.SdkServer;

import java.util.Hashtable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: plays the game's part, which hands over its developer info, creates both plugins,
 * logs in, pays for one product and forwards its activity's lifecycle, printing every result.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {

	/** The game's side of IResultCallback: prints each result and keeps it as "code msg". */
	public static class Results implements IResultCallback {
		private final String mName;
		/**
		 * A blocking queue, so results added on another thread, such as an HTTP request's, are
		 * still seen by next.
		 */
		private final LinkedBlockingQueue<String> mResults = new LinkedBlockingQueue<String>();

		public Results(String name) {
			mName = name;
		}

		@Override
		public void onResult(int code, String msg) {
			System.out.println(mName + " result " + code + ": " + msg);
			mResults.add(code + " " + msg);
		}

		/** Runs the main looper until the next result arrives; null after ten seconds. */
		public String next() throws InterruptedException {
			// 1000 rounds of a 10 ms poll make up the ten seconds; idle first runs the tasks
			// already posted to the main looper, such as plugin work queued by runOnMainThread and
			// the init answers from BDGameSDK.
			for (int i = 0; i < 1000; i++) {
				shadowOf(Looper.getMainLooper()).idle();
				String result = mResults.poll(10, TimeUnit.MILLISECONDS);
				if (result != null) {
					return result;
				}
			}
			return null;
		}
	}

	/**
	 * The three URLs are paths on the given server, so they share its port; the plugins read the
	 * other keys as the app id and key.
	 */
	public static Hashtable<String, String> developerInfo(SdkServer server) {
		Hashtable<String, String> info = new Hashtable<String, String>();
		info.put("BaiduGameAppId", "1234567");
		info.put("BaiduGameAppKey", "example-app-key");
		info.put("AccessTokenURL", server.getUrl("/access_token"));
		info.put("PayOrderURL", server.getUrl("/pay_order"));
		info.put("NotifyURL", server.getUrl("/pay_notice"));
		return info;
	}

	@Test
	public void play() throws Exception {
		SdkServer server = new SdkServer();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		PluginWrapper.init(activity);
		// Must also come before the plugins, because UserBDYouxi's constructor reads this table.
		PluginHelper.setParamsInfo(developerInfo(server));
		Results user = new Results("user");
		Results pay = new Results("pay");
		UserWrapper.setResultCallback(user);
		IAPWrapper.setResultCallback(pay);

		IAPOnlineBDYouxi iap = new IAPOnlineBDYouxi(activity);
		pay.next();
		UserBDYouxi userPlugin = new UserBDYouxi(activity);
		// Runs the init that the user plugin's constructor posted, so that it happens before login
		// is queued.
		shadowOf(Looper.getMainLooper()).idle();
		userPlugin.login();
		user.next();

		// The price is per item; with a count of 2, BDYouxiTest expects a price of 6.0 to reach
		// the SDK as 1200 cents.
		Hashtable<String, String> product = new Hashtable<String, String>();
		product.put("Product_Id", "gold_100");
		product.put("Product_Name", "100 gold");
		product.put("Product_Price", "6.0");
		product.put("Product_Count", "2");
		product.put("EXT", "example");
		iap.payForProduct(product);
		pay.next();
		System.out.println("order id: " + iap.getOrderId());

		PluginWrapper.onPause();
		PluginWrapper.onStop();
		// A stop followed by a resume is what closes the pause page; BDYouxiTest expects this to
		// report code 11 on the user callback, which the next line waits for.
		PluginWrapper.onResume();
		user.next();
		PluginWrapper.onDestroy();
		server.stop();
	}
}
