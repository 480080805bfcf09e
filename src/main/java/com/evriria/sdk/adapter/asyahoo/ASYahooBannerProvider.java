/*
 * Adapts Flurry banner ads to the banner provider contract and builds a fresh provider on every
 * getInstance call. initializePartnerAd requires an Activity context, reads the API key and ad
 * space from the config, and initializes FlurryAgent. Each loadPartnerAd resets the status flags,
 * starts a Flurry session, builds a banner inside the inherited viewGroup, and fetches and
 * displays it in one step. The banner's listener sets the flags and forwards clicks, full-screen
 * closes, renders and video completions as EvriRia events. terminatePartnerAd ends the session and
 * destroys the most recent banner.
 */
package com.evriria.sdk.adapter.asyahoo;

import android.app.Activity;

import com.evriria.sdk.EvriRiaEvent;
import com.evriria.sdk.adapter.AbstractCustomBannerProvider;
import com.evriria.sdk.utils.EvriRiaLog;
import com.flurry.android.FlurryAgent;
import com.flurry.android.ads.FlurryAdBanner;
import com.flurry.android.ads.FlurryAdBannerListener;
import com.flurry.android.ads.FlurryAdErrorType;

import java.util.Properties;

import org.json.JSONException;

public class ASYahooBannerProvider extends AbstractCustomBannerProvider {
	
	/* Private Member Variables ***************************************/
	
	@SuppressWarnings("unused")
	private static final String LOG_TAG = ASYahooBannerProvider.class.getName();
	
	/**
	 * Holds only the banner from the latest load. It stays null until the first load, which is why
	 * terminatePartnerAd checks it.
	 */
	private FlurryAdBanner flurryAdBanner = null;
	private String apiKey = "";
	private String adSpace = "";
	/**
	 * Written by the Flurry listener and read by hasPartnerAdLoaded and hasPartnerAdFailedToLoad.
	 */
	private boolean adLoaded = false;
	private boolean adFailed = false;
	
	/* Singleton ------------------------------------------------------
	 * 
	 */
	
	public static ASYahooBannerProvider getInstance(Properties config) throws JSONException {
		checkDependency("com.flurry.android.ads.FlurryAdBanner");
		// Unlike the interstitial providers, there is no shared instance here: each call
		// constructs and initializes its own provider.
		ASYahooBannerProvider provider = new ASYahooBannerProvider();
		provider.initNewInstance(config);
		
		return provider;
	}
	
	/* Constructors ---------------------------------------------------
	 * 
	 */

	private ASYahooBannerProvider() {
		super("Yahoo", 6000L);
	}

	/* Abstract Base Class Methods ------------------------------------
	 * 
	 */
	
	@Override
	protected void initializePartnerAd() throws JSONException {
		// The partner ad requires an Activity, not an ApplicationContext
		if (!(getContext() instanceof Activity)) throw new IllegalArgumentException("Context is not of type Activity.  Failing over.");
		
		// The two config keys are read under these exact names. adSpace is kept in a field because
		// every later load needs it.
		apiKey = getProperty("YahooApiKey", true);
		adSpace = getProperty("YahooAdSpace", true);
		FlurryAgent.init(getContext(), apiKey);
	}

	@Override
	protected boolean hasPartnerAdLoaded() {
		return adLoaded;
	}

	@Override
	protected boolean hasPartnerAdFailedToLoad() {
		return adFailed;
	}

	@Override
	protected void loadPartnerAd() {
		// Both flags are cleared before the new fetch so the polling methods report only on this
		// request, not on an earlier one.
		adLoaded = false;
		adFailed = false;
		FlurryAgent.onStartSession(getContext());
	    // The banner renders into viewGroup, which is inherited from the base class, so that view
	    // must be ready before a load.
	    flurryAdBanner = new FlurryAdBanner(getContext(), viewGroup, adSpace);
	    flurryAdBanner.setListener(new FlurryAdBannerListener() {
			
			@Override
			public void onAppExit(FlurryAdBanner banner) {
				EvriRiaLog.v(LOG_TAG, "Partner's ad app exit");
			}
			
			@Override
			public void onClicked(FlurryAdBanner banner) {
				EvriRiaLog.v(LOG_TAG, "Partner's ad clicked");
				onEvriRiaEvent(EvriRiaEvent.AD_CLICKED, null);
			}

			@Override
			public void onCloseFullscreen(FlurryAdBanner banner) {
				EvriRiaLog.v(LOG_TAG, "Partner's ad closed full screen");
				onEvriRiaEvent(EvriRiaEvent.AD_DISMISSED, null);
			}

			@Override
			public void onError(FlurryAdBanner banner, FlurryAdErrorType type, int code) {
				// Any error code marks the load as failed; the switch below only chooses a log
				// message. For example, code 20 logs "Ad was unfilled", and an unlisted code such
				// as 5 logs "Unknown error".
				adFailed = true;
				String error = "";
				// Flurry error codes
				switch(code){
					case 22: error = "Device locked"; break;
					case 21: error = "Incorrect class for ad space"; break;
					case 18: error = "Wrong orientation"; break;
					case 17: error = "Ad not ready"; break;
					case 20: error = "Ad was unfilled"; break;
					case 4: error = "Invalid ad unit"; break;
					case 2: error = "Missing ad controller"; break;
					case 1: error = "No network connectivity"; break;
					case 3: error = "No context"; break;
					case 19: error = "No view group"; break;
					default: error = "Unknown error"; break;
				}
				EvriRiaLog.d(LOG_TAG, "Partner ad failed with type "+type.name()+" and error code "+error);
			}

			@Override
			public void onFetched(FlurryAdBanner banner) {
				EvriRiaLog.v(LOG_TAG, "Partner's ad fetched");
				// A fetch alone marks the ad as loaded; the impression is reported later, when
				// onRendered fires.
				adLoaded = true;
			}

			@Override
			public void onRendered(FlurryAdBanner banner) {
				EvriRiaLog.v(LOG_TAG, "Partner's ad rendered");
				onEvriRiaEvent(EvriRiaEvent.AD_IMPRESSION, null);
			}

			@Override
			public void onShowFullscreen(FlurryAdBanner banner) {
				EvriRiaLog.v(LOG_TAG, "Partner's ad shown full screen");
			}

			@Override
			public void onVideoCompleted(FlurryAdBanner banner) {
				EvriRiaLog.v(LOG_TAG, "Partner's ad completed video");
				onEvriRiaEvent(EvriRiaEvent.VIDEO_COMPLETED, null);
			}

		});
	    // Fetching and displaying happen together, so a banner needs no separate show step.
	    flurryAdBanner.fetchAndDisplayAd();
	}

	@Override
	protected void terminatePartnerAd() {
		// Ends the session that each load starts.
		FlurryAgent.onEndSession(getContext());
		// Guards against termination when no load has ever run and no banner exists.
		if (flurryAdBanner != null) {
			flurryAdBanner.destroy();
		}
	}
}
