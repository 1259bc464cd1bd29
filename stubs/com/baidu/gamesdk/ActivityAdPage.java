package com.baidu.gamesdk;

import android.app.Activity;

/**
 * Stand-in for Baidu's game SDK, which can't be had here: the pause page shows when the game
 * resumes after a stop, and is closed at once.
 */
public class ActivityAdPage {
	public interface Listener {
		public void onClose();
	}

	private final Listener mListener;
	private boolean mStopped = false;

	public ActivityAdPage(Activity activity, Listener listener) {
		mListener = listener;
	}

	public void onStop() {
		mStopped = true;
	}

	public void onResume() {
		if (mStopped) {
			mStopped = false;
			mListener.onClose();
		}
	}
}
