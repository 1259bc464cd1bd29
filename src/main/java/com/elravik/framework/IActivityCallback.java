/*
 * Receives the activity's lifecycle events and results, which PluginWrapper forwards to the single
 * registered callback.
 */
package com.elravik.framework;

import android.content.Intent;

public interface IActivityCallback {
	public void onActivityResult(int requestCode, int resultCode, Intent data);

	public void onRestart();

	public void onPause();

	public void onResume();

	public void onStop();

	public void onDestroy();

	public void onNewIntent(Intent intent);
}
