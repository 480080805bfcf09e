// Stand-in for the YuMe ad SDK (an ad service that can't be had): its logger, to android.util.Log.
package com.calrefen.android.sdk;

import android.util.Log;

public class YuMeLogger {

	private static final String TAG = "YuMeSDK";
	private static final YuMeLogger instance = new YuMeLogger();

	public static YuMeLogger getInstance() {
		return instance;
	}

	public void info(String msg) {
		Log.i(TAG, msg);
	}

	public void error(String msg) {
		Log.e(TAG, msg);
	}
}
