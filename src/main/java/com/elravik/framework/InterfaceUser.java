/*
 * A user plugin's contract, which only starts a login.
 */
package com.elravik.framework;

public interface InterfaceUser {
	public void login();
}
