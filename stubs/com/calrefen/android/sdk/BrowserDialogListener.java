// Stand-in for the YuMe ad SDK (an ad service that can't be had): tells the page when its browser dialog closes.
package com.calrefen.android.sdk;

import android.content.DialogInterface;

public class BrowserDialogListener implements DialogInterface.OnDismissListener {

	private final YuMeJSSDKBridgeHandler bridge;

	public BrowserDialogListener(YuMeJSSDKBridgeHandler bridge) {
		this.bridge = bridge;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		try {
			bridge.YuMeJSSDK_NotifyOperationStatus("close_url", "success", "");
		} catch (YuMeJSSDKBridgeHandlerException e) {
			e.printStackTrace();
		}
	}
}
