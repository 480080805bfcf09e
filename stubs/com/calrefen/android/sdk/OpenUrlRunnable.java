// Stand-in for the YuMe ad SDK (an ad service that can't be had): opens a URL from the page in the bridge's browser dialog.
package com.calrefen.android.sdk;

public class OpenUrlRunnable implements Runnable {

	private final YuMeJSSDKBridgeHandler bridge;
	private final String url;

	public OpenUrlRunnable(YuMeJSSDKBridgeHandler bridge, String url) {
		this.bridge = bridge;
		this.url = url;
	}

	@Override
	public void run() {
		bridge.openUrlInDialog(url);
	}
}
