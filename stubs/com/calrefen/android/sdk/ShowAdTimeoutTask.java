// Stand-in for the YuMe ad SDK (an ad service that can't be had): the timer task that ends a show-ad that took too long.
package com.calrefen.android.sdk;

import java.util.TimerTask;

public class ShowAdTimeoutTask extends TimerTask {

	private final YuMeJSSDKBridgeHandler bridge;

	public ShowAdTimeoutTask(YuMeJSSDKBridgeHandler bridge) {
		this.bridge = bridge;
	}

	@Override
	public void run() {
		bridge.onShowAdTimeout();
	}
}
