/*
 * Adapts Flurry interstitials to the interstitial provider contract, using one shared provider.
 * getInstance builds the instance once under a static lock and gives later configs to
 * initExistingInstance. Initialization reads the API key and ad space and initializes FlurryAgent,
 * and both init checks report success at once. Each loadPartnerAd resets the flags, creates a new
 * interstitial with a listener, starts a session and fetches. The listener sets the flags,
 * forwards events, and calls cleanupPartnerAd on an error or a close; showPartnerAd displays
 * whatever was fetched.
 */
package com.evriria.sdk.adapter.asyahoo;

import com.evriria.sdk.EvriRiaEvent;
import com.evriria.sdk.adapter.AbstractCustomInterstitialProvider;
import com.evriria.sdk.utils.EvriRiaLog;
import com.flurry.android.FlurryAgent;
import com.flurry.android.ads.FlurryAdErrorType;
import com.flurry.android.ads.FlurryAdInterstitial;
import com.flurry.android.ads.FlurryAdInterstitialListener;

import java.util.Properties;

import org.json.JSONException;

public class ASYahooInterstitialProvider extends AbstractCustomInterstitialProvider {

	/* Private Member Variables ---------------------------------------
	 * 
	 */
	
	@SuppressWarnings("unused")
	private static final String LOG_TAG = ASYahooInterstitialProvider.class.getName();
	
	/**
	 * Written by the listener and read by the polling methods. loadPartnerAd resets both flags
	 * before every fetch.
	 */
	private boolean adLoaded = false;
	private boolean adFailed = false;
	/**
	 * Null before the first load and after every cleanup. showPartnerAd and cleanupPartnerAd both
	 * check for null before using it.
	 */
	private FlurryAdInterstitial flurryAdInterstitial = null;
	private String apiKey = "";
	private String adSpace = "";
	
	/* Singleton ------------------------------------------------------
	 * 
	 */
	
	private static Object monitor = new Object();
	private static ASYahooInterstitialProvider instance = null;
	
	public static ASYahooInterstitialProvider getInstance(Properties props) throws JSONException {
		checkDependency("com.flurry.android.ads.FlurryAdInterstitial");
		// The first call creates the instance and runs initNewInstance. Later calls reconfigure
		// that same object, so all callers share it.
		synchronized (monitor) {
			if (instance == null) {
				instance = new ASYahooInterstitialProvider();
				instance.initNewInstance(props);
			} else {
				instance.initExistingInstance(props);
			}
		}
		
		return instance;
	}
	
	/* Constructors ---------------------------------------------------
	 * 
	 */

	private ASYahooInterstitialProvider() {
		super("Yahoo", 6000L);
	}
	
	/* Abstract Base Class Methods ------------------------------------
	 * 
	 */
	
	@Override
	protected void initializePartnerAd() throws JSONException {
		// apiKey is kept in a field because each load passes it again to onStartSession.
		apiKey = getProperty("YahooApiKey", true);
		FlurryAgent.init(getContext(), apiKey);
		adSpace = getProperty("YahooAdSpace", true);
	}
	
	@Override
	protected boolean hasPartnerAdInitialized() {
		// No asynchronous setup is tracked, so initialization is reported as finished at once and
		// never as failed.
		return true;
	}

	@Override
	protected boolean hasPartnerAdFailedToInitialize() {
		return false;
	}
	
	@Override
	protected void loadPartnerAd() {
		// Clearing both flags keeps an earlier fetch's result from answering the polls for this
		// request.
		adFailed = false;
		adLoaded = false;
		// Each load creates a new interstitial for the configured ad space, replacing the
		// reference held from any earlier load.
		flurryAdInterstitial = new FlurryAdInterstitial(getContext(), adSpace);
		flurryAdInterstitial.setListener(new FlurryAdInterstitialListener() {
			
			@Override
			public void onVideoCompleted(FlurryAdInterstitial interstitial) {
				onEvriRiaEvent(EvriRiaEvent.VIDEO_COMPLETED, null);
			}
			
			@Override
			public void onRendered(FlurryAdInterstitial interstitial) {
				onEvriRiaEvent(EvriRiaEvent.AD_IMPRESSION, null);
			}
			
			@Override
			public void onFetched(FlurryAdInterstitial interstitial) {
				adLoaded = true;
			}
			
			@Override
			public void onError(FlurryAdInterstitial interstitial, FlurryAdErrorType type, int code) {
				// Any error code marks the load as failed; the switch only picks a log message,
				// with unlisted codes logged as "Unknown error".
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
				// After logging, the interstitial is cleaned up right away, so a later
				// showPartnerAd finds null and does nothing.
				EvriRiaLog.d(LOG_TAG, "Partner ad failed with type "+type.name()+" and error code "+error);
				
				// cleanup partner ad
				cleanupPartnerAd();
			}
			
			@Override
			public void onDisplay(FlurryAdInterstitial interstitial) {}
			
			@Override
			public void onClose(FlurryAdInterstitial interstitial) {
				// The dismissal is reported before cleanup ends the session and drops the
				// interstitial.
				onEvriRiaEvent(EvriRiaEvent.AD_DISMISSED, null);
				
				// cleanup partner ad
				cleanupPartnerAd();
			}
			
			@Override
			public void onClicked(FlurryAdInterstitial interstitial) {
				onEvriRiaEvent(EvriRiaEvent.AD_CLICKED, null);
			}
			
			@Override
			public void onAppExit(FlurryAdInterstitial interstitial) {}
		});
		// The session starts after the listener is attached and before the fetch, so fetch results
		// reach that listener.
		FlurryAgent.onStartSession(getContext(), apiKey);
	    if (flurryAdInterstitial != null) {
	        flurryAdInterstitial.fetchAd();
	    }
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
	protected void showPartnerAd() {
		// Becomes a no-op after an error, a close or a termination, because cleanup has nulled the
		// reference by then.
		if (flurryAdInterstitial != null) {
			flurryAdInterstitial.displayAd();
		}
	}
	
	@Override
	protected void terminatePartnerAd() {
		// Runs the same cleanup as the error and close paths. If the ad was already cleaned up,
		// the session is ended again but destroy is skipped.
		cleanupPartnerAd();
	}
	
	/* Private Methods ------------------------------------------------
	 * 
	 */
	
	private void cleanupPartnerAd() {
		// The session is ended on every call, even when the interstitial is already null.
		FlurryAgent.onEndSession(getContext());
		if (flurryAdInterstitial != null) {
			flurryAdInterstitial.destroy();
			flurryAdInterstitial = null;
		}
	}
}
