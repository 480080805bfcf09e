// Stand-in for the YuMe ad SDK (an ad service that can't be had): its native SDK object, with the
// activity it runs in, its version and its BSP (device services) interface.
package com.calrefen.android.sdk;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public class YuMeNativeSDK {

	static final String VERSION = "1.0";

	private final Context activityContext;
	private final YuMeBSPInterface bspInterface = new YuMeBSPInterface();

	public YuMeNativeSDK(Context activityContext) {
		this.activityContext = activityContext;
	}

	public Context getActivityContext() {
		return activityContext;
	}

	public String YuMeSDKBSP_GetVersion() {
		return VERSION;
	}

	public YuMeBSPInterface getBspInterface() {
		return bspInterface;
	}

	/** The device services the JS SDK asks for. */
	public class YuMeBSPInterface {

		public boolean YuMeBSP_IsCallOperationSupported() throws YuMeBSPException {
			if(activityContext == null) {
				throw new YuMeBSPException("No Activity Context");
			}
			return activityContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
		}

		public void YuMeBSP_MakeCall(String telUri) throws YuMeBSPException {
			if(activityContext == null) {
				throw new YuMeBSPException("No Activity Context");
			}
			try {
				activityContext.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(telUri)));
			} catch (ActivityNotFoundException e) {
				throw new YuMeBSPException("No Dialer: " + e.getMessage());
			}
		}
	}
}
