package com.baidu.gamesdk;

/**
 * Stand-in for Baidu's game SDK, which can't be had here: how the SDK answers a call.
 */
public interface IResponse<T> {
	public void onResponse(int resultCode, String resultDesc, T extraData);
}
