/*
 * A pay plugin's contract: pay for a string-keyed product, toggle debug mode, report versions and
 * ids.
 */
package com.elravik.framework;

import java.util.Hashtable;

public interface InterfaceIAP {
	public void payForProduct(Hashtable<String, String> cpInfo);

	public void setDebugMode(boolean debug);

	public String getSDKVersion();

	public String getPluginVersion();

	public String getPluginId();

	public String getOrderId();
}
