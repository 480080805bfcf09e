/*
 * Two-way bridge between native Android code and a JavaScript SDK running in a WebView. The
 * YuMeJSSDK_* methods build a JavaScript call string, escape each argument with escapeJs, and pass
 * it to the WebView handler for injection. The @JavascriptInterface YuMeNL_* methods are called
 * from the page. They log, check that a handler interface was supplied, and then either forward to
 * that interface or perform a device action such as dialing, adding a calendar event, storing a
 * picture or opening a URL. Two pieces of state are shared: one browser dialog and one show-ad
 * timeout timer. Showing an ad arms the timer, and stop, deinit, a failed show_ad and the terminal
 * ad events cancel it. Device actions report their result back to the page through
 * YuMeJSSDK_NotifyOperationStatus.
 */
package com.calrefen.android.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

public class YuMeJSSDKBridgeHandler {

	static YuMeLogger logger = YuMeLogger.getInstance();
	/**
	 * Never null, which the constructor enforces; every outgoing JavaScript call goes through this
	 * handler.
	 */
	public final YuMeWebViewHandler webView;
	
	/**
	 * Supplies the activity context, the BSP interface for dialing, and the SDK version string
	 * used in the fallback user agent.
	 */
	private YuMeNativeSDK nativeSdk = null;
	/**
	 * Null means the SDK is not initialized; every YuMeNL_* method except ConsoleLog logs an error
	 * and returns early in that case.
	 */
	private YuMeJSSDKHandlerInterfaceImpl handlerInterface = null;
	/**
	 * At most one dialog exists at a time; openUrlInDialog reuses it and dismissBrowserDialog
	 * clears it.
	 */
	private BrowserDialog browserDialog = null;
	
	/**
	 * Filled on the first StorePicture call and reused after that.
	 */
	private String userAgent = null;
	/**
	 * Non-null only while a show-ad timeout is pending; read and written only inside the
	 * synchronized start and stop methods.
	 */
	private Timer showAdTimeoutTimer = null;
	
    public YuMeJSSDKBridgeHandler(YuMeWebViewHandler handler, 
    	YuMeJSSDKHandlerInterfaceImpl		nlHandlerInterface, 
    	YuMeNativeSDK						yumeSDK) {
    	
    	// Rejected up front because every outgoing call dereferences webView without a check.
    	if( handler == null ) {
    		throw new IllegalArgumentException( "webView null" );
    	}
    	
		webView = handler;
		handlerInterface = nlHandlerInterface;
		nativeSdk = yumeSDK;
		
	}
    
    private static String escapeJs(String value) {
    	String str = String.valueOf(value);
    	// The extra 16 characters leave room for a few escapes before the builder has to grow.
    	StringBuilder sb = new StringBuilder(str.length() + 16);
    	for (int i = 0; i < str.length(); i++) {
    		char c = str.charAt(i);
    		if (c == '\\' || c == '\'' || c == '"') {
    			sb.append('\\').append(c);
    		} else if (c < 0x20 || c == 0x2028 || c == 0x2029 || c == '<' || c == '>' || c == '%') {
    			sb.append(String.format("\\u%04x", (int) c));
    		} else {
    			sb.append(c);
    		}
    	}
    	return sb.toString();
    }
    
    /** USED TO INVOKE THE JAVASCRIPT CALLBACK **/
    
	public void YuMeJSSDK_Init( final String strData ) throws YuMeJSSDKBridgeHandlerException {
        // Every outgoing call follows this pattern: each argument is escaped and wrapped in single
        // quotes, so a value such as O'Brien reaches the page as one string argument and cannot
        // end the literal early.
        webView.injectJavascript("YuMeJSSDK_Init('" + escapeJs(strData) + "')");
	}

    public void YuMeJSSDK_ModifyAdParams( final String strData ) throws YuMeJSSDKBridgeHandlerException {
        webView.injectJavascript("YuMeJSSDK_ModifyAdParams('" + escapeJs(strData) + "')");
	}
    
    public void YuMeJSSDK_DeInit() throws YuMeJSSDKBridgeHandlerException {
		// The timer is cancelled before deinit so a pending timeout cannot later inject StopAd
		// into a torn-down SDK.
		stopShowAdTimeoutTimer();
        webView.injectJavascript("YuMeJSSDK_DeInit()");
	}

    public void YuMeJSSDK_ShowAd( final String strAdId, final String strData ) throws YuMeJSSDKBridgeHandlerException {
		// The timer is armed before injection. If one is already pending, startShowAdTimeoutTimer
		// keeps it, so the 30-second window counts from the first ShowAd.
		startShowAdTimeoutTimer();
        webView.injectJavascript("YuMeJSSDK_ShowAd('" + escapeJs(strAdId) + "', '" + escapeJs(strData) + "')");
	}
    
	public void YuMeJSSDK_StopAd() throws YuMeJSSDKBridgeHandlerException {
		stopShowAdTimeoutTimer();
        webView.injectJavascript("YuMeJSSDK_StopAd()");
	}

	public void YuMeJSSDK_SetControlBarToggle( final String strData ) throws YuMeJSSDKBridgeHandlerException {
        webView.injectJavascript("YuMeJSSDK_SetControlBarToggle('" + escapeJs(strData) + "')");
	}
	
	public void YuMeJSSDK_HandleEvent( final String strData ) throws YuMeJSSDKBridgeHandlerException {
        webView.injectJavascript("YuMeJSSDK_HandleEvent('" + escapeJs(strData) + "')");
	}
	
	public void YuMeJSSDK_NotifyOperationStatus( final String strCmd, 
											 	 final String strStatus, 
											 	 final String strData ) throws YuMeJSSDKBridgeHandlerException {
        webView.injectJavascript("YuMeJSSDK_NotifyOperationStatus('" + escapeJs(strCmd) + "', '" + escapeJs(strStatus) + "', '" + escapeJs(strData) + "')");
	}

	public void YuMeJSSDK_IsAdAvailable() throws YuMeJSSDKBridgeHandlerException {
        webView.injectJavascript("YuMeJSSDK_IsAdAvailable()");
	}
	
	public void YuMeJSSDK_InitAd( final String strCmd, 
			 					  final String strAdParams, 
			 					  final String strContextData) throws YuMeJSSDKBridgeHandlerException {
        webView.injectJavascript("YuMeJSSDK_InitAd('" + escapeJs(strCmd) + "', '" + escapeJs(strAdParams) + "', '" + escapeJs(strContextData) + "')");
	}

	public void YuMeJSSDK_SetAutoPrefetchEnabled( final String strData ) throws YuMeJSSDKBridgeHandlerException {
        // The JavaScript function name, YuMeJSSDK_SetAutoPrefetch, differs from this method's
        // name.
        webView.injectJavascript("YuMeJSSDK_SetAutoPrefetch('" + escapeJs(strData) + "')");
	}

	public void YuMeJSSDK_SetCacheEnabled( final String strData ) throws YuMeJSSDKBridgeHandlerException {
        webView.injectJavascript("YuMeJSSDK_SetCacheEnabled('" + escapeJs(strData) + "')");
	}
	
	public void YuMeJSSDK_ClearCache() throws YuMeJSSDKBridgeHandlerException {
        webView.injectJavascript("YuMeJSSDK_ClearCache()");
	}
	
	public void YuMeJSSDK_PauseDownload() throws YuMeJSSDKBridgeHandlerException {
        // This one and the two following methods call plural-named JavaScript functions
        // (…Downloads).
        webView.injectJavascript("YuMeJSSDK_PauseDownloads()");
	}
	
	public void YuMeJSSDK_ResumeDownload() throws YuMeJSSDKBridgeHandlerException {
        webView.injectJavascript("YuMeJSSDK_ResumeDownloads()");
	}

	public void YuMeJSSDK_AbortDownload() throws YuMeJSSDKBridgeHandlerException {
        webView.injectJavascript("YuMeJSSDK_AbortDownloads()");
	}

	public void YuMeJSSDK_GetAssetsComplete( final String strData ) throws YuMeJSSDKBridgeHandlerException {
		webView.injectJavascript("YuMeJSSDK_GetAssetsComplete('" + escapeJs(strData) + "')");
	}
	
	public void YuMeJSSDK_GetAssetsSizeComplete( final String strData ) throws YuMeJSSDKBridgeHandlerException {
		webView.injectJavascript("YuMeJSSDK_GetAssetsSizeComplete('" + escapeJs(strData) + "')");
	}

	public void YuMeJSSDK_GetAssetFailed( final String strData, final String strError ) throws YuMeJSSDKBridgeHandlerException {
		webView.injectJavascript("YuMeJSSDK_GetAssetFailed('" + escapeJs(strData) + "', '" + escapeJs(strError) + "')");
	}
	
	public void YuMeJSSDK_GetAssetSizeFailed( final String strData, final String strError ) throws YuMeJSSDKBridgeHandlerException {
		webView.injectJavascript("YuMeJSSDK_GetAssetSizeFailed('" + escapeJs(strData) + "', '" + escapeJs(strError) + "')");
	}
	
	public void YuMeJSSDK_CheckSpaceAvailabilityComplete( final String strData ) throws YuMeJSSDKBridgeHandlerException {
		webView.injectJavascript("YuMeJSSDK_CheckSpaceAvailabilityComplete('" + escapeJs(strData) + "')");
	}
	
	public void YuMeJSSDK_SetUpdatedReqInfoWithCntxtData( final String strType, final String strContextData, final String strInfo )
			throws YuMeJSSDKBridgeHandlerException {
		webView.injectJavascript("YuMeJSSDK_SetUpdatedReqInfoWithCntxtData('" + escapeJs(strType) + "', '" + escapeJs(strContextData) + "', '" + escapeJs(strInfo) + "')");
	}

	/** USED TO INVOKE THE NATIVE CALLBACK **/
	
	@JavascriptInterface
	public void YuMeNL_JSSDKPageLoaded() {
		logger.info("YuMeNL_JSSDKPageLoaded Invoked");
		if(handlerInterface == null){
			logger.error("YuMe SDK Not Initialized");
			return;
		}
		handlerInterface.YuMeJSToNL_JSSDKPageLoaded();
	}

	@JavascriptInterface
	public void YuMeNL_NotifyOperationStatus(String strCmd, 
													String strStatus, 
													String strData) {
		logger.info("YuMeNL_NotifyOperationStatus invoked: "+strCmd+", "+strStatus+", "+strData);
		if(handlerInterface == null){
			logger.error("YuMe SDK Not Initialized");
			return;
		}
		
		// The status match ignores case, so "SUCCESS" and "Success" both count.
		boolean isStatusSuccess = strStatus.equalsIgnoreCase("success");
		 
		// Only a successful stop or deinit closes the browser dialog; a failed one leaves it open.
		if( isStatusSuccess && (strCmd.equalsIgnoreCase("stop_ad") || strCmd.equalsIgnoreCase("deinit")) ) {
			// Browser Dialog Dismiss
			dismissBrowserDialog();
		}
		
		// A failed show_ad means no playback will follow, so the timeout is cancelled. A
		// successful one leaves the timer running until an ad event arrives.
		if( !isStatusSuccess && strCmd.equalsIgnoreCase("show_ad") ) {
			// Stop Show Ad Timer
			stopShowAdTimeoutTimer();
		}
		
		// The status is forwarded to the handler interface in every case, after the local
		// bookkeeping.
		handlerInterface.YuMeJSToNL_NotifyOperationStatus(strCmd, strStatus, strData);
	}
	
	@JavascriptInterface
	public void YuMeNL_NotifyEvent(String strEventName, String strEventData, String strData) throws YuMeJSSDKBridgeHandlerException {
		logger.info("YuMeNL_NotifyEvent invoked: "+strEventName+", "+strEventData+", "+strData);
		if(handlerInterface == null){
			logger.error("YuMe SDK Not Initialized");
			return;
		}
		
		// These checks test strEventData, not strEventName. Any of these four states ends the wait
		// for playback, so the timeout is cancelled.
		if( strEventData.equalsIgnoreCase("ad_not_ready") || strEventData.equalsIgnoreCase("ad_playing")
				|| strEventData.equalsIgnoreCase("ad_completed") || strEventData.equalsIgnoreCase("ad_stopped") ) {
			stopShowAdTimeoutTimer();
		}
		
		// Only completed or stopped also close the dialog; ad_not_ready and ad_playing leave it
		// open.
		if( strEventData.equalsIgnoreCase("ad_completed") || strEventData.equalsIgnoreCase("ad_stopped") ) {
			dismissBrowserDialog();
		}
		
		handlerInterface.YuMeJSToNL_NotifyEvent(strEventName, strEventData, strData);
	}
	
	@JavascriptInterface
	public void YuMeNL_NotifyAdParams(String strData) throws YuMeJSSDKBridgeHandlerException {
		logger.info("YuMeNL_NotifyAdParams Invoked: "+strData);
		if(handlerInterface == null){
			logger.error("YuMe SDK Not Initialized");
			return;
		}
		handlerInterface.YuMeJSToNL_NotifyAdParams(strData);
	}
	
	@JavascriptInterface
	public void YuMeNL_MakeCall(String strData) throws YuMeJSSDKBridgeHandlerException {
		logger.info("YuMeNL_MakeCall Invoked: "+strData);
		
		if(handlerInterface == null){
			logger.error("YuMe SDK Not Initialized");
			return;
		}
		
		boolean isSupported = false;
		try {
			// Support is checked through the BSP before dialing; if the check throws, the page is
			// told make_call failed.
			isSupported = nativeSdk.getBspInterface().YuMeBSP_IsCallOperationSupported();
		} catch (YuMeBSPException e) {
			e.printStackTrace();
			YuMeJSSDK_NotifyOperationStatus("make_call", "failed", "");
			return;
		}
		
		if( !isSupported ) {
			logger.info("Call Action Not Supported by Native SDK");
			YuMeJSSDK_NotifyOperationStatus("make_call", "failed", "");
			return;
		}else if(strData != null && nativeSdk != null) {
			try {
				// Turns the raw number into a dial URI, for example 5551234 becomes tel:5551234.
				strData = "tel:" + strData;
				nativeSdk.getBspInterface().YuMeBSP_MakeCall(strData);
				// Success is reported only after YuMeBSP_MakeCall returns without throwing.
				YuMeJSSDK_NotifyOperationStatus("make_call", "success", "");
			} catch (YuMeBSPException e) {
				
				logger.info("Dial Call Failed");
				e.printStackTrace();
				YuMeJSSDK_NotifyOperationStatus("make_call", "failed", "");
			}
		}
	}
	
	@JavascriptInterface
	public void YuMeNL_AddCalendarEvent(String strData) throws YuMeJSSDKBridgeHandlerException {
		logger.info("YuMeNL_AddCalendarEvent Invoked: "+strData);
		if(handlerInterface == null){
			logger.error("YuMe SDK Not Initialized");
			return;
		}
		// Plain calendar events are always answered with failed and a reason text; the MRAID
		// variant below is the one that builds an intent.
		YuMeJSSDK_NotifyOperationStatus("add_calendar_event", "failed", "Calendar Not Supported");
	}
	
	@JavascriptInterface
	public void YuMeNL_StorePicture(final String strData) throws YuMeJSSDKBridgeHandlerException {
		logger.info("YuMeNL_StorePicture Invoked: "+strData);
		if(handlerInterface == null){
			logger.error("YuMe SDK Not Initialized");
			return;
		}
		
		// The context must be an Activity, because it is cast to one to post work to the UI
		// thread.
		final Context activity = nativeSdk.getActivityContext();
		if(activity == null) {
			logger.error("YuMeNL_StorePicture(): Invalid Activity Context.");
			return;
		}
		
		// The WebView's settings are read on the UI thread, not on the bridge's.
		((Activity)activity).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The first call reads the user agent from the WebView settings. If that is empty,
				// it builds one from the SDK version, for example "YuMeAdWidget/<version>
				// (Android)". Later calls reuse the cached value.
				if(TextUtils.isEmpty(userAgent)) {
			
					userAgent = handlerInterface.webView.getSettings().getUserAgentString();
					if(TextUtils.isEmpty(userAgent)) {
						userAgent = "YuMeAdWidget/" + nativeSdk.YuMeSDKBSP_GetVersion() + " (Android)";
					}
				}
		
				// The download gets the picture URL, the user agent and a StorePictureCallback
				// that holds this bridge, the same URL and the context.
				ImageRequest.downloadImage(strData, userAgent, new StorePictureCallback(YuMeJSSDKBridgeHandler.this, strData, activity));
			}
		});
		
	}
	
	@JavascriptInterface
	public void YuMeNL_AddMRAIDCalendarEvent(String strData) throws YuMeJSSDKBridgeHandlerException , ParseException {
		logger.info("YuMeNL_AddMRAIDCalendarEvent Invoked: "+strData);
		if(handlerInterface == null){
			logger.error("YuMe SDK Not Initialized");
			return;
		}
		
		Context activity = nativeSdk.getActivityContext();
		if(activity == null) {
			logger.error("YuMeNL_AddMRAIDCalendarEvent(): Invalid Activity Context.");
			return;
		}
		
		try {
			JSONObject json = new JSONObject(strData);
			
			// The pattern has minute precision and an RFC 822 zone offset such as -0700, with no
			// seconds field. A string that does not match throws ParseException, which is caught
			// below and reported as failed.
			DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mmZ");
			
			// ACTION_EDIT with the calendar event item MIME type asks for an event editor
			// prefilled with the extras below.
			Intent intent = new Intent(Intent.ACTION_EDIT);
			intent.setType("vnd.android.cursor.item/event");
			
			if(json.has("start")) {
				intent.putExtra("beginTime",sdf.parse(json.getString("start")).getTime());
			}
			
			if(json.has("end")) {
				intent.putExtra("endTime",sdf.parse(json.getString("end")).getTime());
			}
			
			// The JSON keys are remapped: "description" goes to the title extra, and "summary"
			// goes to the description extra.
			if(json.has("description")) {
				intent.putExtra("title", json.getString("description"));
			}
			
			if(json.has("summary")) {
				intent.putExtra("description", json.getString("summary"));
			}
			
			if(json.has("location")) {
				intent.putExtra("eventLocation", json.getString("location"));
			}
			
			((Activity)activity).runOnUiThread(new CalendarEventRunnable(this, intent, activity));
			// Success is sent as soon as the intent is posted, before the runnable runs, so it
			// does not mean the event was saved.
			YuMeJSSDK_NotifyOperationStatus("add_mraid_calendar_event", "success", "");
			
		} catch (JSONException | ParseException e) {
			
			logger.error("Parsing Calendar JSON failed with error: "+e.getMessage());
			YuMeJSSDK_NotifyOperationStatus("add_mraid_calendar_event", "failed", "");
		}
	}
	

	 /**
	  * Returns true only when at least one activity matches the intent under MATCH_DEFAULT_ONLY.
	  * It returns false when there is no context or no package manager.
	  */
	 final boolean canResolveIntent(Intent intent) {
		Context activity = nativeSdk.getActivityContext();
		if(activity == null) {
			return false;
		}
		
		PackageManager packageManager = activity.getPackageManager();
	    
	    if(packageManager != null) {
	    	List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
	    	return (list != null && !list.isEmpty()) ;
	    }
	    
	    return false;
	 }

	@JavascriptInterface
	public void YuMeNL_OpenUrl(String strData) throws YuMeJSSDKBridgeHandlerException {
		logger.info("YuMeNL_OpenUrl Invoked: "+strData);
		if(handlerInterface == null){
			logger.error("YuMe SDK Not Initialized");
			return;
		}
		
		// The URL is opened later on the UI thread by OpenUrlRunnable, which is handed this bridge
		// and the raw URL.
		Context activity = nativeSdk.getActivityContext();
		if(activity == null) {
			logger.error("YuMeNL_OpenUrl(): Invalid Activity Context.");
			return;
		}
		((Activity)activity).runOnUiThread(new OpenUrlRunnable(this, strData));
	}
	
	@JavascriptInterface
	public void YuMeNL_InitiatePrefetch() throws YuMeJSSDKBridgeHandlerException {
		logger.info("YuMeNL_InitiatePrefetch Invoked");
		if(handlerInterface == null){
			logger.error("YuMe SDK Not Initialized");
			return;
		}
		handlerInterface.YuMeJSToNL_InitiatePrefetch();
	}
	
	@JavascriptInterface
	public void YuMeNL_GetAssets(String strData) throws YuMeJSSDKBridgeHandlerException {
		logger.info("YuMeNL_GetAssets Invoked: "+strData);
		if(handlerInterface == null){
			logger.error("YuMe SDK Not Initialized");
			return;
		}
		handlerInterface.YuMeJSToNL_GetAssets(strData);
	}
	
	@JavascriptInterface
	public void YuMeNL_GetAssetsSize(String strData) throws YuMeJSSDKBridgeHandlerException {
		logger.info("YuMeNL_GetAssetsSize Invoked: "+strData);
		if(handlerInterface == null){
			logger.error("YuMe SDK Not Initialized");
			return;
		}
		handlerInterface.YuMeJSToNL_GetAssetsSize(strData);
	}
	
	@JavascriptInterface
	public void YuMeNL_ClearCache() throws YuMeJSSDKBridgeHandlerException {
		logger.info("YuMeNL_ClearCache Invoked");
		if(handlerInterface == null){
			logger.error("YuMe SDK Not Initialized");
			return;
		}
		handlerInterface.YuMeJSToNL_ClearCache();
	}

	@JavascriptInterface
	public void YuMeNL_AbortDownloads() throws YuMeJSSDKBridgeHandlerException {
		logger.info("YuMeNL_AbortDownload Invoked");
		if(handlerInterface == null){
			logger.error("YuMe SDK Not Initialized");
			return;
		}
		handlerInterface.YuMeJSToNL_AbortDownload();
	}
	
	@JavascriptInterface
	public void YuMeNL_PauseDownloads() throws YuMeJSSDKBridgeHandlerException {
		logger.info("YuMeNL_PauseDownload Invoked");
		if(handlerInterface == null){
			logger.error("YuMe SDK Not Initialized");
			return;
		}
		handlerInterface.YuMeJSToNL_PauseDownload();
	}
	
	@JavascriptInterface
	public void YuMeNL_ResumeDownloads() throws YuMeJSSDKBridgeHandlerException {
		logger.info("YuMeNL_ResumeDownload Invoked");
		if(handlerInterface == null){
			logger.error("YuMe SDK Not Initialized");
			return;
		}
		handlerInterface.YuMeJSToNL_ResumeDownload();
	}
	
	@JavascriptInterface
	public void YuMeNL_CheckSpaceAvailability(String strData) throws YuMeJSSDKBridgeHandlerException  {
		logger.info("YuMeNL_CheckSpaceAvailability Invoked: "+strData);
		if(handlerInterface == null){
			logger.error("YuMe SDK Not Initialized");
			return;
		}
		
		handlerInterface.YuMeJSToNL_CheckSpaceAvailability(strData);
	}
	
	@JavascriptInterface
	public void YuMeNL_SetDownloadStatus(String strData) throws YuMeJSSDKBridgeHandlerException  {
		logger.info("YuMeNL_SetDownloadStatus Invoked: "+strData);
		if(handlerInterface == null){
			logger.error("YuMe SDK Not Initialized");
			return;
		}
		
		handlerInterface.YuMeJSToNL_SetDownloadStatus(strData);
	}
	
	@JavascriptInterface
	public void YuMeNL_SetAdOrientation(String strData) throws YuMeJSSDKBridgeHandlerException  {
		logger.info("YuMeNL_SetAdOrientation Invoked: "+strData);
		if(handlerInterface == null){
			logger.error("YuMe SDK Not Initialized");
			return;
		}
		
		handlerInterface.YuMeJSToNL_SetAdOrientation(strData);
	}
	
	
	@JavascriptInterface
	public void YuMeNL_SetAllDownloadsCompleted(String strData) throws YuMeJSSDKBridgeHandlerException {
		logger.info("YuMeNL_SetAllDownloadsCompleted Invoked: "+strData);
		if(handlerInterface == null){
			logger.error("YuMe SDK Not Initialized");
			return;
		}
		
		handlerInterface.YuMeJSToNL_SetAllDownloadsCompleted(strData);
	}

	@JavascriptInterface
	public void YuMeNL_SetAdAvailabilityStatus(String strData) throws YuMeJSSDKBridgeHandlerException {
		logger.info("YuMeNL_SetAdAvailabilityStatus Invoked: "+strData);
		if(handlerInterface == null){
			logger.error("YuMe SDK Not Initialized");
			return;
		}
		
		handlerInterface.YuMeJSToNL_SetAdAvailabilityStatus(strData);
	}
	
	@JavascriptInterface
	public void YuMeNL_GetUpdatedReqInfoWithCntxtData(String strData) throws YuMeJSSDKBridgeHandlerException {
		logger.info("YuMeNL_GetUpdatedReqInfoWithCntxtData Invoked: "+strData);
		if(handlerInterface == null){
			logger.error("YuMe SDK Not Initialized");
			return;
		}
		
		handlerInterface.YuMeJSToNL_GetUpdatedReqInfoWithCntxtData(strData);
	}

	@JavascriptInterface
	public void YuMeNL_ConsoleLog(String strData) throws YuMeJSSDKBridgeHandlerException {
		// Only logs, so it works even before a handler interface is set.
		logger.info("YuMeNL_ConsoleLog Invoked: "+strData);
	}
	
	@JavascriptInterface
	public void YuMeNL_PlayVideo() throws YuMeJSSDKBridgeHandlerException {
		logger.info("YuMeNL_PlayVideo Invoked: ");
		if(handlerInterface == null){
			logger.error("YuMe SDK Not Initialized");
			return;
		}
		
        // The request from the page is sent straight back into the page as a PlayVideo call.
        webView.injectJavascript("YuMeJSSDK_PlayVideo()");
	}
	
	private void dismissBrowserDialog() {
		 // Browser Dialog Dismiss
		if(browserDialog != null) {
			 
			 if(browserDialog != null && browserDialog.isShowing()) {
				 browserDialog.dismiss();
			 }
			 // The reference is cleared even when the dialog was not showing, so the next
			 // openUrlInDialog builds a new one.
			 browserDialog = null;
		 }
	}
	
	final void openUrlInDialog(String strData) {

		 // The first URL creates the dialog; later URLs reload inside the existing dialog.
		 if(browserDialog == null) {
			 Context activity = nativeSdk.getActivityContext();
			 if(activity != null) {
				 browserDialog = new BrowserDialog(activity, strData, new BrowserDialogListener(this));
			 }
		 } else {
			 browserDialog.loadUrl(strData);
		 }
		 
		 // Success is reported and the dialog shown only when it is not already visible; loading
		 // into a visible dialog sends no status.
		 if(!browserDialog.isShowing()) {
			 try {
				YuMeJSSDK_NotifyOperationStatus("open_url", "success", "");
			} catch (YuMeJSSDKBridgeHandlerException e) {
				e.printStackTrace();
			}
			 browserDialog.show();
		 }
	}

	/**
	 * Several threads call this method: the caller of ShowAd and the JavaScript bridge. Repeated
	 * calls while a timer is pending do nothing. The delay is 30*1000L = 30000 ms.
	 */
	public synchronized void startShowAdTimeoutTimer() {
		if(showAdTimeoutTimer == null) {
			logger.info("YuMeJSSDK_ShowAd(): StartShowAdTimeoutTimer Invoked");
			 showAdTimeoutTimer = new Timer();
			 showAdTimeoutTimer.schedule(new ShowAdTimeoutTask(this), 30*1000L);
		}
	}
	
	/**
	 * The timer is cancelled and then nulled, because a cancelled java.util.Timer cannot schedule
	 * again; the next start creates a fresh one.
	 */
	private synchronized void stopShowAdTimeoutTimer() {

		if(showAdTimeoutTimer != null) {
			logger.info("YuMeJSSDK_ShowAd(): StopShowAdTimeoutTimer Invoked");
			 showAdTimeoutTimer.cancel();
			 showAdTimeoutTimer = null;
		}
	}

	final void onShowAdTimeout() {
		// The timer is cleared first, so the stop call inside YuMeJSSDK_StopAd finds nothing to
		// cancel before injecting StopAd into the page.
		stopShowAdTimeoutTimer();
		logger.error("YuMeJSSDK_ShowAd(): Failed with Timeout");
		try {
			YuMeJSSDK_StopAd();
		} catch (YuMeJSSDKBridgeHandlerException e) {
			e.printStackTrace();
		}
	}
}
