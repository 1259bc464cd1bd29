package com.baidu.platformsdk;

/**
 * Stand-in for Baidu's game SDK, which can't be had here: the order that pay is asked to charge.
 */
public class PayOrderInfo {
	private String mCooperatorOrderSerial;
	private String mProductName;
	private long mTotalPriceCent;
	private String mExtInfo;

	public void setCooperatorOrderSerial(String serial) {
		mCooperatorOrderSerial = serial;
	}

	public String getCooperatorOrderSerial() {
		return mCooperatorOrderSerial;
	}

	public void setProductName(String productName) {
		mProductName = productName;
	}

	public void setTotalPriceCent(long totalPriceCent) {
		mTotalPriceCent = totalPriceCent;
	}

	public long getTotalPriceCent() {
		return mTotalPriceCent;
	}

	public void setExtInfo(String extInfo) {
		mExtInfo = extInfo;
	}
}
