// Stand-in for the YuMe ad SDK (an ad service that can't be had): its native side of the JS bridge,
// which logs each call from the page and keeps it (name and arguments) in calls.
package com.calrefen.android.sdk;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class YuMeJSSDKHandlerInterfaceImpl {

	public YuMeWebViewHandler webView;
	public final List<String> calls = new ArrayList<String>();

	public YuMeJSSDKHandlerInterfaceImpl(YuMeWebViewHandler webView) {
		this.webView = webView;
	}

	private void record(String name, String... args) {
		String call = name + Arrays.toString(args);
		YuMeLogger.getInstance().info("Native SDK received " + call);
		calls.add(call);
	}

	public void YuMeJSToNL_JSSDKPageLoaded() { record("YuMeJSToNL_JSSDKPageLoaded"); }
	public void YuMeJSToNL_NotifyOperationStatus(String strCmd, String strStatus, String strData) {
		record("YuMeJSToNL_NotifyOperationStatus", strCmd, strStatus, strData);
	}
	public void YuMeJSToNL_NotifyEvent(String strEventName, String strEventData, String strData) {
		record("YuMeJSToNL_NotifyEvent", strEventName, strEventData, strData);
	}
	public void YuMeJSToNL_NotifyAdParams(String strData) { record("YuMeJSToNL_NotifyAdParams", strData); }
	public void YuMeJSToNL_InitiatePrefetch() { record("YuMeJSToNL_InitiatePrefetch"); }
	public void YuMeJSToNL_GetAssets(String strData) { record("YuMeJSToNL_GetAssets", strData); }
	public void YuMeJSToNL_GetAssetsSize(String strData) { record("YuMeJSToNL_GetAssetsSize", strData); }
	public void YuMeJSToNL_ClearCache() { record("YuMeJSToNL_ClearCache"); }
	public void YuMeJSToNL_AbortDownload() { record("YuMeJSToNL_AbortDownload"); }
	public void YuMeJSToNL_PauseDownload() { record("YuMeJSToNL_PauseDownload"); }
	public void YuMeJSToNL_ResumeDownload() { record("YuMeJSToNL_ResumeDownload"); }
	public void YuMeJSToNL_CheckSpaceAvailability(String strData) { record("YuMeJSToNL_CheckSpaceAvailability", strData); }
	public void YuMeJSToNL_SetDownloadStatus(String strData) { record("YuMeJSToNL_SetDownloadStatus", strData); }
	public void YuMeJSToNL_SetAdOrientation(String strData) { record("YuMeJSToNL_SetAdOrientation", strData); }
	public void YuMeJSToNL_SetAllDownloadsCompleted(String strData) { record("YuMeJSToNL_SetAllDownloadsCompleted", strData); }
	public void YuMeJSToNL_SetAdAvailabilityStatus(String strData) { record("YuMeJSToNL_SetAdAvailabilityStatus", strData); }
	public void YuMeJSToNL_GetUpdatedReqInfoWithCntxtData(String strData) {
		record("YuMeJSToNL_GetUpdatedReqInfoWithCntxtData", strData);
	}
}
