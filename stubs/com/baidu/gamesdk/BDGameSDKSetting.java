package com.baidu.gamesdk;

/**
 * Stand-in for Baidu's game SDK, which can't be had here: the settings that init reads.
 */
public class BDGameSDKSetting {
	public enum Orientation {
		LANDSCAPE, PORTRAIT
	}

	public enum Domain {
		DEBUG
	}

	int appId;
	String appKey;
	Orientation orientation;
	Domain domain;

	public void setAppID(int appId) {
		this.appId = appId;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public void setOrientation(Orientation orientation) {
		this.orientation = orientation;
	}

	public void setDomain(Domain domain) {
		this.domain = domain;
	}
}
