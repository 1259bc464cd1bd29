package com.elravik.framework;

/**
 * How the game receives the results of a plugin.
 */
public interface IResultCallback {
	/**
	 * The wrappers drop results while no callback is registered.
	 */
	public void onResult(int code, String msg);
}
