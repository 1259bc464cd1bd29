/*
 * Robolectric tests that drive the Baidu user and pay plugins against BDGameSDK and a local
 * SdkServer, checking the code and message that each action reports to the game. setUp clears
 * BDGameSDK's static state and BDYouxiWrapper's singleton by reflection. It then wires a fresh
 * server, activity and developer info, with two Results queues as the user and pay callbacks.
 * Because Results.next drains the main looper, the asserts read results in the order they were
 * reported.
 */
package com.elravik.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.ConnectivityManager;

import com.baidu.gamesdk.BDGameSDK;
import com.elravik.example.ExampleGame;
import com.elravik.example.ExampleGame.Results;
import com.elravik.server.SdkServer;

import java.lang.reflect.Field;
import java.util.Hashtable;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BDYouxiTest {
	private SdkServer server;
	private Activity activity;
	private Hashtable<String, String> params;
	private final Results user = new Results("user");
	private final Results pay = new Results("pay");

	@Before
	public void setUp() throws Exception {
		// The SDK and the wrapper both keep static state across tests; without these resets, an
		// earlier test's init or sign-in would change later results.
		BDGameSDK.destroy();
		Field instance = BDYouxiWrapper.class.getDeclaredField("mInstance");
		instance.setAccessible(true);
		instance.set(null, null);
		server = new SdkServer();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		PluginWrapper.init(activity);
		// Kept in a field so that a test can remove a key before the plugins read it.
		params = ExampleGame.developerInfo(server);
		PluginHelper.setParamsInfo(params);
		UserWrapper.setResultCallback(user);
		IAPWrapper.setResultCallback(pay);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Expects code 0 for init, then code 2 for login with the new uid as the message.
	 */
	private UserBDYouxi loggedInUser() throws Exception {
		UserBDYouxi plugin = new UserBDYouxi(activity);
		assertEquals("0 INIT_SUCCESS", user.next());
		plugin.login();
		String result = user.next();
		// Read after login, so this is the uid that login signed in; destroy does not reset
		// BDGameSDK's user counter, so uids keep rising across tests.
		assertEquals("2 " + BDGameSDK.getLoginUid(), result);
		return plugin;
	}

	private IAPOnlineBDYouxi initedIAP() throws Exception {
		IAPOnlineBDYouxi iap = new IAPOnlineBDYouxi(activity);
		// Pay init is expected to report 5 on success, unlike user init's 0.
		assertEquals("5 INIT_SUCCESS", pay.next());
		return iap;
	}

	/**
	 * Every product has a count of 2, so the total charged is twice the price.
	 */
	private static Hashtable<String, String> product(String price) {
		Hashtable<String, String> product = new Hashtable<String, String>();
		product.put("Product_Id", "gold");
		product.put("Product_Name", "gold");
		product.put("Product_Price", price);
		product.put("Product_Count", "2");
		product.put("EXT", "ext");
		return product;
	}

	@Test
	public void initLoginAndPluginInfo() throws Exception {
		loggedInUser();
		// This plugin's init result is not waited for; only the version and id strings are
		// checked.
		IAPOnlineBDYouxi iap = new IAPOnlineBDYouxi(activity);
		assertEquals("3.2.2", iap.getSDKVersion());
		assertEquals("2.1.1_3.2.2", iap.getPluginVersion());
		assertEquals("107", iap.getPluginId());
	}

	@Test
	public void missingAppKeyFailsInitAndPay() throws Exception {
		// Removed before either plugin reads params; both inits are then expected to fail, with 6
		// on pay and 1 on user, and a later pay is expected to report 1.
		params.remove("BaiduGameAppKey");
		IAPOnlineBDYouxi iap = new IAPOnlineBDYouxi(activity);
		assertTrue(pay.next().startsWith("6 "));
		new UserBDYouxi(activity);
		assertTrue(user.next().startsWith("1 "));
		iap.payForProduct(product("6"));
		assertEquals("1 inited fialed!", pay.next());
	}

	@Test
	public void loginFailures() throws Exception {
		UserBDYouxi plugin = new UserBDYouxi(activity);
		user.next();
		// Makes the next login in BDGameSDK answer -20, which is expected to arrive as 6 login
		// cancel.
		BDGameSDK.setLoginResult(-20);
		plugin.login();
		assertEquals("6 login cancel", user.next());
		BDGameSDK.setLoginResult(0);
		// The SDK login now succeeds, but the token check's POST to the stopped server fails,
		// which is expected to arrive as 5.
		server.stop();
		plugin.login();
		assertEquals("5 getAccessToken onError", user.next());
	}

	@Test
	public void payReachesServerAndSdk() throws Exception {
		IAPOnlineBDYouxi iap = initedIAP();
		BDGameSDK.setPayResult(0);
		// 6.0 times a count of 2 is 1200 cents; BDGameSDK.pay builds the message from the order
		// serial and the cents, so it carries the order id.
		iap.payForProduct(product("6.0"));
		String result = pay.next();
		String orderId = iap.getOrderId();
		assertEquals("0 order " + orderId + " of 1200 cents: pay result 0", result);
		// The server keeps the form that was posted, so the order shows the uid and product fields
		// the plugin sent.
		Map<String, String> order = server.getOrder(orderId);
		assertEquals(BDGameSDK.getLoginUid(), order.get("uid"));
		assertEquals("gold", order.get("Product_Id"));
	}

	@Test
	public void sdkPayCodesAndCents() throws Exception {
		IAPOnlineBDYouxi iap = initedIAP();
		// Pairs of an SDK pay code and the code expected on the pay callback: -32 becomes 7, -30
		// becomes 2 and -31 becomes 1; a price of 0.53 times 2 is expected as 106 cents.
		int[][] codes = { { -32, 7 }, { -30, 2 }, { -31, 1 } };
		for (int[] code : codes) {
			BDGameSDK.setPayResult(code[0]);
			iap.payForProduct(product("0.53"));
			String result = pay.next();
			assertTrue(result, result.startsWith(code[1] + " order " + iap.getOrderId() + " of 106 cents"));
		}
	}

	@Test
	public void payRulesReportOneResultEach() throws Exception {
		IAPOnlineBDYouxi iap = initedIAP();
		// Nothing has signed in, so BDGameSDK has no uid and IAPWrapper.getOrderInfo returns null,
		// which is expected to arrive as 1 getOrderInfo error.
		BDYouxiWrapper.getInstance().setLogined(true);
		iap.payForProduct(product("6"));
		assertEquals("1 getOrderInfo error", pay.next());
		iap.payForProduct(null);
		assertEquals("1 ProductInfo error!", pay.next());
		BDYouxiWrapper.getInstance().setLogined(false);
		Hashtable<String, String> noPrice = product("6");
		noPrice.remove("Product_Price");
		iap.payForProduct(noPrice);
		assertEquals("1 payInSDK error", pay.next());
		// With no active network, PluginHelper.networkReachable returns false, which is expected
		// to arrive as 3.
		shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		iap.payForProduct(product("6"));
		assertEquals("3 Network not available!", pay.next());
	}

	@Test
	public void accountSwitch() throws Exception {
		loggedInUser();
		// Code 0 signs in a new uid and then fires the listener, so the expected 15 carries that
		// new uid.
		BDGameSDK.changeAccount(0);
		String result = user.next();
		assertEquals("15 " + BDGameSDK.getLoginUid(), result);
		// -20 is expected to report nothing, because the next result read is the one for -1.
		BDGameSDK.changeAccount(-20);
		BDGameSDK.changeAccount(-1);
		assertEquals("16 change account result -1", user.next());
	}

	@Test
	public void sessionExpiry() throws Exception {
		loggedInUser();
		// Fires the session listener with code 0, which is expected to reach the user callback as
		// 5 SESSION_INVALID.
		BDGameSDK.invalidateSession();
		assertEquals("5 SESSION_INVALID", user.next());
	}

	@Test
	public void payPluginAloneOutlivesUserEvents() throws Exception {
		IAPOnlineBDYouxi iap = initedIAP();
		// These user-side events fire with no user plugin created; the payment is still expected
		// to report 1, the code for BDGameSDK's default unpaid -31.
		PluginWrapper.onStop();
		PluginWrapper.onResume();
		BDGameSDK.invalidateSession();
		BDGameSDK.changeAccount(-1);
		iap.payForProduct(product("6"));
		assertTrue(pay.next().startsWith("1 order"));
	}

	@Test
	public void lifecycle() throws Exception {
		UserBDYouxi plugin = loggedInUser();
		PluginWrapper.onPause();
		PluginWrapper.onStop();
		// The pause page closes only on a resume that follows a stop, and that close is expected
		// as 11.
		PluginWrapper.onResume();
		assertEquals("11 action pause page", user.next());
		PluginWrapper.onDestroy();
		// After onDestroy, login is expected to fail with 5.
		plugin.login();
		assertEquals("5 login fail", user.next());
	}
}
