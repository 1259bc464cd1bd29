/*
 * Implements in-app payment on top of the shared wrapper. The constructor schedules SDK init on
 * the main thread and registers this object as the IAP adapter. payForProduct checks init, network
 * and product data, and logs in when needed. addPayment then asks the server for an order id, and
 * payInSDK opens the SDK payment with that id. Every outcome goes through payResult to IAPWrapper
 * with a numeric code. mOrderId links the order-id reply to payInSDK and is exposed by getOrderId.
 */
package com.elravik.framework;

import android.app.Activity;
import android.content.Context;

import com.elravik.Util.SdkHttpListener;
import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.IResponse;
import com.baidu.platformsdk.PayOrderInfo;

import java.util.Hashtable;

import org.json.JSONObject;

public class IAPOnlineBDYouxi implements InterfaceIAP {

    private static final String LOG_TAG = "IAPOnlineBDGame";
    private static final String DEBUGNOTIFYURL = "http://pay.elravik.com/v5/BdYouxiPayNotice/payNotice/";
    private Activity mActivity = null;
    private InterfaceIAP mIAPOnline = null;
    private String mOrderId = "";


    public IAPOnlineBDYouxi(Context context) {
        // The context must be an Activity; the cast throws ClassCastException otherwise.
        mActivity = (Activity) context;
        // Kept so the anonymous classes below can pass the plugin itself, since their own "this"
        // is the inner object.
        mIAPOnline = this;

        //通过执行configDeveloperInfo()接口将开发者信息传递给SDK插件
        configDeveloperInfo(PluginHelper.getParamsInfo());
    }

    /**
     * Init outcomes are reported as pay results: 5 on success and 6 on failure. When the wrapper
     * is already initialized, initSDK returns true without calling this listener, so no result is
     * sent in that case.
     */
    private void configDeveloperInfo(final Hashtable<String, String> cpInfo) {
        LogD("configDeveloperInfo() invoked!");

        PluginWrapper.runOnMainThread(new Runnable() {

            @Override
            public void run() {
                ILoginCallback listener = new ILoginCallback() {

                    @Override
                    public void onSuccessed(int code, String msg) {
                        payResult(5, msg);
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        payResult(6,
                                "initSDK failed! " + msg);
                    }
                };

                boolean result = BDYouxiWrapper.getInstance().initSDK(
                        mActivity, cpInfo, mIAPOnline, listener);
                if (!result) {
                    payResult(6,
                            "BDYouxiWrapper.getInstance().initSDK return false");
                }

            }
        });

    }

    @Override
    public void payForProduct(final Hashtable<String, String> productInfo) {
        LogD("ProductInfo:" + productInfo);

        PluginWrapper.runOnMainThread(new Runnable() {

            @Override
            public void run() {
            	
				if (!BDYouxiWrapper.getInstance().isInited()) {
					payResult(1, "inited fialed!");
					return;
				}

                // check network
                if (!PluginHelper.networkReachable(mActivity)) {
                    payResult(3,
                            "Network not available!");
                    return;
                }

                if (productInfo == null) {
                    payResult(1, "ProductInfo error!");
                    return;
                }

                // This relies on the wrapper's shared login flag. When the user is not logged in,
                // the payment continues only after a successful login, and a failed login reports
                // code 1.
                if (BDYouxiWrapper.getInstance().isLogined()) {
                    addPayment(productInfo);
                } else {
                    BDYouxiWrapper.getInstance().userLogin(mActivity,
                            new ILoginCallback() {
                                @Override
                                public void onSuccessed(int code, String msg) {
                                    addPayment(productInfo);
                                }

                                @Override
                                public void onFailed(int code, String msg) {
                                    payResult(1,
                                            "Login failed");
                                }
                            });

                }

            }
        });

    }

    /**
     * Builds the order from the product info and the current uid, then tags it with the plugin id.
     * Only a reply with status "ok" and data.order_id leads to payInSDK, which is posted to the
     * main thread. A non-ok status, a malformed reply, a transport error or a thrown exception all
     * report code 1.
     */
    private void addPayment(final Hashtable<String, String> info) {
        Hashtable<String, String> orderInfo;
        try {
            orderInfo = IAPWrapper.getOrderInfo(info, BDYouxiWrapper
                    .getInstance().getUserID());

            // A null result reports failure once and stops the payment.
            if (orderInfo == null) {
                payResult(1, "getOrderInfo error");
                return;
            }
            orderInfo.put("plugin_id", getPluginId());
            LogD("orderInfo:" + orderInfo.toString());
            IAPWrapper.getPayOrderId(mActivity, orderInfo, new SdkHttpListener() {

                @Override
                public void onResponse(String json) {
                    LogD("onResponse:" + json);
                    try {
                        JSONObject jsonObject = new JSONObject(json);

                        if (jsonObject.getString("status").equals("ok")) {
                            JSONObject jsonData = jsonObject
                                    .getJSONObject("data");
                            // Holds only the latest order id. payInSDK reads it when it runs, and
                            // getOrderId returns it.
                            mOrderId = jsonData.getString("order_id");

                            PluginWrapper.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    payInSDK(info);
                                }
                            });

                        } else {
                            payResult(1,
                                    "getPayOrderId faild");
                        }
                    } catch (Exception e) {
                        LogE("getPayOrderId error", e);
                        payResult(1,
                                "getPayOrderId faild" + e.toString());
                    }
                }

                @Override
                public void onError() {
                    payResult(1, "getPayOrderId->onError");
                }
            });

        } catch (Exception e) {
            LogE("Error during payment", e);
            payResult(1, "getPayOrderId faild " + e.toString());
        }

    }

    /**
     * Product_Price and Product_Count must parse as numbers. A null or malformed value throws, and
     * the catch below turns that into code 1.
     */
    private void payInSDK(Hashtable<String, String> payInfo) {

        try {
            String productPrice = payInfo.get("Product_Price");
            String productName = payInfo.get("Product_Name");
            String productCount = payInfo.get("Product_Count");
            String ext = payInfo.get("EXT");
            float price = Float.parseFloat(productPrice);
            int count = Integer.parseInt(productCount);
            float money = (price * count);

            PayOrderInfo payOrderInfo = new PayOrderInfo();
            payOrderInfo.setCooperatorOrderSerial(mOrderId);
            payOrderInfo.setProductName(productName);
            // The price is in currency units and converted to cents, for example 6.0 × 2 × 100 =
            // 1200; float products such as 0.53 × 100 fall just under 53, so they are rounded.
            payOrderInfo.setTotalPriceCent(Math.round(money * 100));
            payOrderInfo.setExtInfo(ext);

            // IAPWrapper derives the server-notify address from this plugin's class, starting from
            // the constant debug address.
            String notifyUrl = IAPWrapper.replaceNotifyURL(mIAPOnline.getClass(), DEBUGNOTIFYURL);
            
            BDGameSDK.pay(payOrderInfo, notifyUrl, new IResponse<PayOrderInfo>() {
                @Override
                public void onResponse(int resultCode, String resultDesc, PayOrderInfo orderInfo) {
                    // Maps SDK results to plugin codes: -32 to 7, -31 to 1, -30 to 2, and 0 to 0.
                    // Any other code produces no pay result.
                    switch (resultCode) {
                    case -32:
                        payResult(7, resultDesc);
                        break;
                    case -31:
                        payResult(1, resultDesc);
                        break;
                    case -30:
                        payResult(2, resultDesc);
                        break;
                    case 0:
                        payResult(0, resultDesc);
                        break;
                    default:
                        break;
                    }
                }
            });
        } catch (Exception e) {
            LogE("payInSDK error", e);
            payResult(1, "payInSDK error");
        }
    }

    /**
     * The flag is ignored; the wrapper reads debug mode from PluginHelper during init.
     */
    @Override
    public void setDebugMode(boolean debug) {
        LogD("setDebugMode(" + debug + ") invoked! it is not used.");

    }




	@Override
    public String getSDKVersion() {
        return BDYouxiWrapper.getInstance().getSDKVersion();
    }

    @Override
    public String getPluginVersion() {
        return BDYouxiWrapper.getInstance().getPluginVersion();
    }

    @Override
    public String getPluginId() {
        return BDYouxiWrapper.getInstance().getPluginId();
    }

    @Override
    public String getOrderId() {
        return mOrderId;
    }
    
    protected void LogE(String msg, Exception e) {
        if (null == e) {
            PluginHelper.LogE(LOG_TAG, msg);
        } else {
            PluginHelper.LogE(LOG_TAG, msg, e);
        }
    }

    protected void LogD(String msg) {
        try {
            PluginHelper.LogD(LOG_TAG, msg);
        } catch (Exception e) {
            LogE("LogD error", e);
        }
    }

    /**
     * Every payment and init outcome ends here. The plugin instance and code are sent to
     * IAPWrapper first, and the call is logged after that.
     */
    private void payResult(int ret, String msg) {
    	IAPWrapper.onPayResult(mIAPOnline, ret, msg);
        LogD("payResult: " + ret + " msg : " + msg);
    }

}
