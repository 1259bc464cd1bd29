/*
 * Callback pair that receives an HTTP response body or its failure.
 */
package com.elravik.Util;

public interface SdkHttpListener {
	public void onResponse(String json);

	public void onError();
}
