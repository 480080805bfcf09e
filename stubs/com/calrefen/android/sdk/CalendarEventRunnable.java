// Stand-in for the YuMe ad SDK (an ad service that can't be had): starts a calendar event intent if an app takes it.
package com.calrefen.android.sdk;

import android.content.Context;
import android.content.Intent;

public class CalendarEventRunnable implements Runnable {

	private final YuMeJSSDKBridgeHandler bridge;
	private final Intent intent;
	private final Context context;

	public CalendarEventRunnable(YuMeJSSDKBridgeHandler bridge, Intent intent, Context context) {
		this.bridge = bridge;
		this.intent = intent;
		this.context = context;
	}

	@Override
	public void run() {
		if(bridge.canResolveIntent(intent)) {
			context.startActivity(intent);
		} else {
			YuMeLogger.getInstance().error("No app takes the calendar event");
		}
	}
}
