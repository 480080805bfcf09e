/*
 * Adapts the Vungle publisher SDK to the interstitial provider contract, using a single shared
 * provider. getInstance builds the instance once under a static lock and passes later configs to
 * initExistingInstance. initializePartnerAd starts VunglePub with the configured app id and
 * registers one listener. That listener sets the two initialization flags and forwards
 * impressions, video completions, clicks and dismissals through onEvriRiaEvent. Vungle loads ads
 * on its own, so loadPartnerAd does nothing, readiness is read from isAdPlayable, and showing
 * calls playAd.
 */
package com.evriria.sdk.adapter.asvungle;

import com.evriria.sdk.EvriRiaEvent;
import com.evriria.sdk.adapter.AbstractCustomInterstitialProvider;
import com.evriria.sdk.utils.EvriRiaLog;
import com.vungle.publisher.EventListener;
import com.vungle.publisher.VunglePub;

import java.util.Properties;

import org.json.JSONException;

public class ASVungleInterstitialProvider extends AbstractCustomInterstitialProvider {
	
	/* Private Member Variables ***************************************/
	
	@SuppressWarnings("unused")
	private static final String LOG_TAG = ASVungleInterstitialProvider.class.getName();
	
	/**
	 * Set only by the listener's playable-state callback and read by hasPartnerAdInitialized.
	 * Neither flag is ever cleared in this class, so once a flag is true it stays true.
	 */
	private boolean adSuccessfullyInitialized = false;
	private boolean adFailedToInitialize = false;
	
    /* Singleton ------------------------------------------------------
     * 
     */
	
	private static ASVungleInterstitialProvider instance = null;
	/**
	 * Static lock that serializes both creating the shared instance and re-initializing it.
	 */
	private static Object monitor = new Object();
	
	public static ASVungleInterstitialProvider getInstance(Properties config) throws JSONException {
		// Runs on every call, outside the lock and before any instance is touched.
		checkDependency("com.vungle.publisher.VunglePub");
		synchronized(monitor) {
			// The first call constructs the provider and runs initNewInstance. Later calls reuse
			// the same object and hand the new config to initExistingInstance, so every caller
			// gets one shared provider.
			if (ASVungleInterstitialProvider.instance == null) {
				ASVungleInterstitialProvider.instance = new ASVungleInterstitialProvider();
				ASVungleInterstitialProvider.instance.initNewInstance(config);
			} else {
				ASVungleInterstitialProvider.instance.initExistingInstance(config);
			}
		}
		
		return ASVungleInterstitialProvider.instance;
	}
	
	/* Constructors ---------------------------------------------------
	 * 
	 */

	private ASVungleInterstitialProvider() {
		super("Vungle", 6000L);
	}
	
	/* Abstract Base Class Methods ------------------------------------
	 * 
	 */

	@Override
	protected void initializePartnerAd() throws JSONException {
		String appId = getProperty("appId", true);
		VunglePub.getInstance().init(super.getContext(), appId);
		// Initialization state is only known through these callbacks, because init itself returns
		// nothing that the flags could use.
		VunglePub.getInstance().setEventListeners(new EventListener() {
			
			@Override
			public void onAdUnavailable(String reason) {
				EvriRiaLog.v(LOG_TAG, "Partner ad has become unavailable because: "+reason);
			}
			
			@Override
			public void onAdStart() { // Called back when the ad is shown
				onEvriRiaEvent(EvriRiaEvent.AD_IMPRESSION, null);
			}

			@Override
			public void onAdPlayableChanged(boolean playable) {
				EvriRiaLog.v(LOG_TAG, "Partner ad playable state has changed to: "+playable);
				// A playable report marks success and a non-playable one marks failure. If the
				// reports alternate, both flags can end up true.
				if (playable) adSuccessfullyInitialized = true;
				else adFailedToInitialize = true;
			}

			@Override
			public void onVideoView(boolean isCompletedView, int watchedMillis, int videoDurationMillis) {
				// Completion is decided by comparing the two times, not by isCompletedView. For
				// example, 30000 ms watched of a 30000 ms video fires VIDEO_COMPLETED, while 29999
				// ms does not.
				if (watchedMillis >= videoDurationMillis) onEvriRiaEvent(EvriRiaEvent.VIDEO_COMPLETED, null);
			}
			
			@Override
			public void onAdEnd(boolean wasCallToActionClicked) { // Called back when the ad is dismissed
				// A click is reported before the dismissal, so listeners receive AD_CLICKED and
				// then AD_DISMISSED for the same ad.
				if (wasCallToActionClicked) {
					onEvriRiaEvent(EvriRiaEvent.AD_CLICKED, null);
				}
				onEvriRiaEvent(EvriRiaEvent.AD_DISMISSED, null);
			}
		});
	}

	@Override
	protected boolean hasPartnerAdInitialized() {
		return adSuccessfullyInitialized;
	}

	@Override
	protected boolean hasPartnerAdFailedToInitialize() {
		return adFailedToInitialize;
	}

	@Override
	protected void loadPartnerAd() {
		// no code to load partner ad
	}

	@Override
	protected boolean hasPartnerAdLoaded() {
		// Readiness comes straight from Vungle rather than from a local flag, because no load step
		// exists here.
		return VunglePub.getInstance().isAdPlayable();
	}

	@Override
	protected boolean hasPartnerAdFailedToLoad() {
		// No load failure is ever reported; an ad that cannot play simply stays "not loaded".
		return false;
	}

	@Override
	protected void showPartnerAd() {
		VunglePub.getInstance().playAd();
	}

	@Override
	protected void terminatePartnerAd() {
		// no code to terminate partner ad
	}

}
