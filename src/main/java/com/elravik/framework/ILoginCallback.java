/*
 * Reports a success or a failure, each with a code and message.
 */
package com.elravik.framework;

public interface ILoginCallback {
	public void onSuccessed(int code, String msg);

	public void onFailed(int code, String msg);
}
