// Stand-in for the YuMe ad SDK (an ad service that can't be had): stores a downloaded picture among
// the device's images and tells the page whether it worked.
package com.calrefen.android.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

public class StorePictureCallback {

	private final YuMeJSSDKBridgeHandler bridge;
	private final String url;
	private final Context context;

	public StorePictureCallback(YuMeJSSDKBridgeHandler bridge, String url, Context context) {
		this.bridge = bridge;
		this.url = url;
		this.context = context;
	}

	/** On the UI thread, with the decoded picture or null when it could not be had. */
	public void onImageDownloaded(Bitmap bitmap) {
		String stored = null;
		if(bitmap != null) {
			stored = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap,
					Uri.parse(url).getLastPathSegment(), url);
		}
		try {
			bridge.YuMeJSSDK_NotifyOperationStatus("store_picture", stored != null ? "success" : "failed", "");
		} catch (YuMeJSSDKBridgeHandlerException e) {
			e.printStackTrace();
		}
	}
}
