/*
 * Public static entry points that store the caller's context and callbacks in shared static fields
 * of CommercialBreakSDKUtils and CommercialBreakSDKActivity, then hand off to them. init should
 * come first: it saves the key and starts the init request, and that request's response sets the
 * defaults that showVideoAd copies. showVideoAd resets the activity options to those defaults,
 * overrides them from its map, then starts the activity. Each call overwrites the shared fields,
 * so the most recent caller's context and callback are the ones used.
 */
package com.obrorix;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.obrorix.adsdks.CommercialBreakSDKAdBlockCallback;
import com.obrorix.adsdks.CommercialBreakSDKAvailableCallback;
import com.obrorix.adsdks.CommercialBreakSDKInitCallback;
import com.obrorix.adsdks.CommercialBreakSDKVideoCallback;

import java.util.Map;

public class CommercialBreakSDK {

	
	//----------------------------------------------------------------
	// Initialize API Key
	//
	// Initialise the SDK
	//----------------------------------------------------------------
	public static void init(Context context,
			String strKey, CommercialBreakSDKInitCallback callback) {
		
		// Stored before initSDK runs, because setAPIKey and checkForAdBlock read m_context and the
		// init response later reaches the app through m_callbackInit.
		CommercialBreakSDKUtils.m_context = context;
		CommercialBreakSDKUtils.m_callbackInit = callback;
		
		// set key and initSDK
		CommercialBreakSDKUtils.initSDK(strKey);
		
	}

	//----------------------------------------------------------------
	// showVideoAd()
	//
	// Display a video ad
	//----------------------------------------------------------------
	public static void showVideoAd(Context context,
			Map<String, String> params, CommercialBreakSDKVideoCallback callback) {
		
		// set data
		CommercialBreakSDKActivity.m_nMaxAds = CommercialBreakSDKActivity.m_nDefaultMaxAds;
		// Every call first restores the defaults, so options passed to an earlier call never carry
		// over into this one.
		CommercialBreakSDKActivity.m_bIsCloseButton = CommercialBreakSDKActivity.m_bIsCloseButtonDefault;
		CommercialBreakSDKActivity.m_bIsDisabledShowCountdownScreen = CommercialBreakSDKActivity.m_bIsDisabledShowCountdownScreenDefault;
		if (params !=  null && !params.isEmpty()) {
			// Each key has its own try, so a bad value skips only that key; for example "abc"
			// makes Integer.valueOf throw and max_ads keeps its default.
			try {
				if (params.containsKey("max_ads")) {
					String strMaxAds = String.valueOf(params.get("max_ads"));
					int nMaxAds = Integer.valueOf(strMaxAds);
					// Zero or negative counts such as "-3" are ignored and the default stays.
					if (nMaxAds > 0) {
						CommercialBreakSDKActivity.m_nMaxAds = nMaxAds;
					}
				}
			}
			catch (Exception e) {}
			try {
				if (params.containsKey("placement_name")) {
					String placement_name = String.valueOf(params.get("placement_name"));
					// The placement stays set after this call and is also sent by later
					// availability and waterfall requests; a null map value becomes the string
					// "null".
					CommercialBreakSDKUtils.m_placement_id = placement_name;
				}
			}
			catch (Exception e) {}
			try {
				if (params.containsKey("close_button")) {
					String strCloseButton = String.valueOf(params.get("close_button"));
					// Boolean.valueOf is true only for "true" in any case, so "yes" or "1" sets
					// false rather than keeping the default.
					boolean close_button = Boolean.valueOf(strCloseButton);
					CommercialBreakSDKActivity.m_bIsCloseButton = close_button;
				}
			}
			catch (Exception e) {}
			try {
				if (params.containsKey("show_countdown_screen")) {
					String strshowCountdownScreen = String.valueOf(params.get("show_countdown_screen"));
					boolean showCountdownScreen = Boolean.valueOf(strshowCountdownScreen);
					// Stored inverted, because the activity field records that the screen is
					// disabled.
					CommercialBreakSDKActivity.m_bIsDisabledShowCountdownScreen = !showCountdownScreen;
					Log.w(CommercialBreakSDKUtils.TAG, CommercialBreakSDKActivity.m_bIsDisabledShowCountdownScreen + "");
				}
			}
			catch (Exception e) {}
			
		}
		
		CommercialBreakSDKUtils.m_callbackVideo = callback;
		CommercialBreakSDKUtils.m_context = context;
		Intent intent = new Intent( context, CommercialBreakSDKActivity.class );
		// NEW_TASK allows starting from a context that is not an activity; SINGLE_TOP reuses the
		// activity if it is already on top.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		context.startActivity(intent);
		
	}
	
	//----------------------------------------------------------------
	// isCommercialBreakAvailable()
	//
	// Reports through the callback whether an ad is available.
	//----------------------------------------------------------------
	public static void isCommercialBreakAvailable(Context context,
			CommercialBreakSDKAvailableCallback callback) {
		
		CommercialBreakSDKUtils.m_context = context;
		CommercialBreakSDKUtils.m_callbackAvailable = callback;
		
		// check availablity
		CommercialBreakSDKUtils.isCommercialBreakAvailable();
		
	}

	public static void setCommercialBreakSDKAdBlockCallback(CommercialBreakSDKAdBlockCallback callback)
	{
		CommercialBreakSDKUtils.m_callbackAdBlock = callback;
	}
	
	public static void setPreCaching(boolean bIsPreCaching)
	{
		// Marks the choice as the app's, so a pre_cache value in the init response no longer
		// overrides it.
		CommercialBreakSDKUtils.m_bIsPreCachingSetByApp = true;
		CommercialBreakSDKUtils.m_bIsNotPreCaching = !bIsPreCaching;
	}
	
}
