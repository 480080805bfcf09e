/*
 * Wraps one SDK instance in a lazily created singleton that also serves as the YuMeAppInterface
 * the SDK calls back into. Callers get the instance from getYuMeInterface and call initYuMeSDK,
 * then use sdkIsAdAvailable, displayAd, backKeyPressed and stopAd. The SDK reports progress
 * through YuMeApp_EventListener, which records init success in a static flag. That listener
 * forwards init results to PerkYumeAd.doInit and ad completion to PerkYumeAd.doFinish, but only
 * when PerkYumeAd.m_bIsFromStreamingMode is set. Every SDK call catches its own exceptions, so
 * failures show up only as null, false or a synthesized INIT_FAILED event.
 */
package com.obrorix.adsdks;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.obrorix.CommercialBreakSDKUtils;
import com.calrefen.android.sdk.YuMeAdBlockType;
import com.calrefen.android.sdk.YuMeAdEvent;
import com.calrefen.android.sdk.YuMeAdParams;
import com.calrefen.android.sdk.YuMeAdStatus;
import com.calrefen.android.sdk.YuMeParentViewInfo;
import com.calrefen.android.sdk.YuMeAppInterface;
import com.calrefen.android.sdk.YuMeException;
import com.calrefen.android.sdk.YuMeSDKInterface;
import com.calrefen.android.sdk.YuMeSDKInterfaceImpl;
import com.calrefen.android.sdk.YuMeSdkUsageMode;
import com.calrefen.android.sdk.YuMeStorageMode;

/**
 * Singleton class that wraps the YuMe SDK and implements the app interface
 * methods required by it.
 */

public class YuMeInterface implements YuMeAppInterface {

    //
    // Private Data Members
    //
    private static YuMeInterface yumeInterface; // Singleton object
    /**
     * Stays null below API 16 and becomes null after deInitYuMeSDK; the SDK calls below then
     * throw, and their generic Exception catch absorbs it.
     */
    private YuMeSDKInterface yumeSDK = null; // YuMe SDK object interface.
    /**
     * A reused buffer that getMetrics overwrites on each YuMeApp_GetAdViewInfo call.
     */
    private DisplayMetrics displayMetrics = new DisplayMetrics();

    /**
     * Static, so it survives cleanUp and applies to a new instance; once true, initYuMeSDK skips
     * the SDK and only replays the success result.
     */
    private static boolean m_bIsYumeInitSuccess = false;
    
    /**
     * Creates the YuMe SDK object on API level 16 and above.
     */
    private YuMeInterface() {
        // Build.VERSION.SDK holds the API level as a string, so it is parsed before being compared
        // with JELLY_BEAN (16).
        if(Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.JELLY_BEAN) {
            if (yumeSDK == null) {
                yumeSDK = new YuMeSDKInterfaceImpl();
            }
        }
    }

    /**
     * This method returns the handle to this singleton class.
     *
     * @return YuMeInterface object.
     */
    public static synchronized YuMeInterface getYuMeInterface() {
        // Synchronized on the class, so concurrent first calls create only one instance.
        if (yumeInterface == null) {
            yumeInterface = new YuMeInterface();
        }
        return yumeInterface;
    }

    /**
     * Throwing here stops copies of the singleton being made through clone.
     */
    public Object clone() throws CloneNotSupportedException {
        throw new CloneNotSupportedException();
    }

    /**
     * Drops the singleton so the next getYuMeInterface builds a new instance with a fresh SDK
     * object; it neither deinitializes the SDK nor resets m_bIsYumeInitSuccess.
     */
    public void cleanUp() {
        yumeInterface=null;
    }

    /**
     * showInfo and showError have empty bodies, so every status string passed to them in this
     * class is discarded.
     */
    public void showInfo(String infoMsg) {
    }

    public void showError(String errMsg) {
    }

    // Implementation of the YuMeAppInterface methods
    @Override
    public void YuMeApp_EventListener(YuMeAdBlockType adBlockType, YuMeAdEvent adEvent, YuMeAdStatus adStatus) {
        // Init events set m_bIsYumeInitSuccess before forwarding it, so PerkYumeAd.doInit receives
        // the new value. Only AD_COMPLETED reaches PerkYumeAd.doFinish, and each forward happens
        // only in streaming mode; the other events only pass a message to showInfo.
        switch (adEvent) {
            case INIT_SUCCESS:
                showInfo("INIT_SUCCESS.");
                m_bIsYumeInitSuccess = true;
                if(PerkYumeAd.m_bIsFromStreamingMode){
                    PerkYumeAd.doInit(m_bIsYumeInitSuccess);
                }
                
                showInfo("PerkYumeAd.doInit");
                break;

            case INIT_FAILED:
                showError("INIT_FAILED.");
                m_bIsYumeInitSuccess = false;
                if(PerkYumeAd.m_bIsFromStreamingMode){
                    PerkYumeAd.doInit(m_bIsYumeInitSuccess);
                }
                showInfo("PerkYumeAd.doInit");
                break;

            case AD_READY_TO_PLAY:
                showInfo("AD_READY_TO_PLAY.");
                break;

            case AD_NOT_READY:
                // CACHED_AD_EXPIRED changes only which message is passed; both branches otherwise
                // do the same thing.
                if (adStatus == YuMeAdStatus.CACHED_AD_EXPIRED) {
                    showInfo("CACHED_AD_EXPIRED.");
                } else {
                    showInfo("AD_NOT_READY.");
                }
                showInfo("PerkYumeAd.doFinish 1");
                break;

            case AD_PLAYING:
                showInfo("AD_PLAYING.");
                break;

            case AD_COMPLETED:
                showInfo("AD_COMPLETED.");
                showInfo("PerkYumeAd.doFinish 2");
                if(PerkYumeAd.m_bIsFromStreamingMode){
                    PerkYumeAd.doFinish(true);
                }
                break;

            case AD_STOPPED:
                showInfo("AD_STOPPED.");
                break;
            default:
                break;
        }
    }

    @Override
    public Context YuMeApp_GetApplicationContext() {
        return getApplicationContext();
    }

    @Override
    public Context YuMeApp_GetActivityContext() {
        return getActivityContext();
    }

    @Override
    public YuMeParentViewInfo YuMeApp_GetAdViewInfo() {

        // Returns null when no context is set. Otherwise the ad area is the whole default display
        // with its origin at the top left, so a 1080x1920 screen gives width 1080, height 1920,
        // left 0 and top 0.
        Context appContext = getApplicationContext();
        if (appContext != null) {
            Display display = ( (WindowManager)appContext.getSystemService(Context.WINDOW_SERVICE) ) .getDefaultDisplay();
            display.getMetrics(displayMetrics);

            YuMeParentViewInfo adViewInfo = new YuMeParentViewInfo();
            adViewInfo.width = displayMetrics.widthPixels;
            adViewInfo.height = displayMetrics.heightPixels;
            adViewInfo.left = 0;
            adViewInfo.top = 0;
            adViewInfo.statusBarAndTitleBarHeight = PerkYumeAd.STATUS_BAR_AND_TITLE_BAR_HEIGHT;
            return adViewInfo;
        }

        return null;
    }

    @Override
    public String YuMeApp_GetUpdatedQSParams() {
        // No extra query-string parameters are supplied to the SDK.
        return null;
    }

    //
    // Helper Methods
    //
    public Context getActivityContext() {
        // Both context getters return the same CommercialBreakSDKUtils.m_context, so the SDK
        // receives one object as both the activity context and the application context.
        return CommercialBreakSDKUtils.m_context;
    }

    public Context getApplicationContext() {
        return CommercialBreakSDKUtils.m_context;
    }

    // SDK Interface Methods:-

    public String getVersion() {
        // Stays null if the SDK object is missing or the call throws.
        String sdkVersion = null;
        try {
            sdkVersion = yumeSDK.YuMeSDK_GetVersion();
        } catch (YuMeException e) {
        } catch (Exception e) {
        }
        return sdkVersion;
    }

    public void initYuMeSDK(String identifier, String url) {
    	
    	// Already initialized: report the result again and skip re-initialization
    	if(m_bIsYumeInitSuccess){
    		if(PerkYumeAd.m_bIsFromStreamingMode){
    			PerkYumeAd.doInit(m_bIsYumeInitSuccess);
    		}
    		
    		showInfo("PerkYumeAd.doInit");
    		return;
    	}
    	
        try {
            // Sets up a PREROLL block in prefetch mode with internal storage. The caller supplies
            // the domain id and ad server URL; the storage size and both timeouts are fixed
            // values.
            YuMeAdParams adParams = new YuMeAdParams();
            adParams.adServerUrl = url;
            adParams.domainId = identifier;
            adParams.storageSize = 10;
            adParams.adTimeout = 8;
            adParams.videoTimeout = 8;
            adParams.eAdBlockType = YuMeAdBlockType.PREROLL;

            adParams.eSdkUsageMode = YuMeSdkUsageMode.PREFETCH_MODE;

            adParams.eStorageMode = YuMeStorageMode.INTERNAL_STORAGE;
            // Passing this as the YuMeAppInterface sends the SDK's INIT_SUCCESS or INIT_FAILED
            // event, and later ad events, to YuMeApp_EventListener.
            yumeSDK.YuMeSDK_Init(adParams, this);
        } catch (YuMeException e) {
            // A failed init is reported as the SDK reports one, so a streaming ad does not wait.
            YuMeApp_EventListener(YuMeAdBlockType.PREROLL, YuMeAdEvent.INIT_FAILED, null);
        } catch (Exception e) {
            // Any other exception, including the one raised when yumeSDK is null, takes the same
            // INIT_FAILED path with a null status.
            YuMeApp_EventListener(YuMeAdBlockType.PREROLL, YuMeAdEvent.INIT_FAILED, null);
        }
    }

    public void deInitYuMeSDK() {
        try {
            yumeSDK.YuMeSDK_DeInit();
        } catch (YuMeException e) {
        } catch (Exception e) {
        }
        // From here on, every SDK call on this instance ends in its catch until cleanUp and
        // getYuMeInterface create a new instance.
        yumeSDK = null;
    }

    public boolean sdkIsAdAvailable() {
        // Stays false both when no prefetched ad is ready and when the query throws.
        boolean bRetVal = false;
        try {
            /**
             * This returns false if ad assets are not downloaded.
             */
            bRetVal = yumeSDK.YuMeSDK_IsAdAvailable();
            if ( !bRetVal ) {
                showError("YuMeSDK_IsAdAvailable(): No Prefetched Ad Present.");
            }
        } catch (YuMeException e) {
            showError(e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bRetVal;
    }

    public boolean displayAd(FrameLayout fLayout) {
        // Set to true only when YuMeSDK_ShowAd returns without throwing; it does not mean the ad
        // finished playing.
        boolean retVal = false;
        try {
            yumeSDK.YuMeSDK_ShowAd(fLayout);
            retVal = true;
        } catch (YuMeException e) {
            showError(e.getMessage());
        } catch (Exception e) {
        }
        return retVal;
    }

    /**
     * Errors here and in stopAd are swallowed, so callers get no sign that the SDK rejected the
     * request.
     */
    public void backKeyPressed() {
        try {
            yumeSDK.YuMeSDK_BackKeyPressed();
        } catch (YuMeException e) {
        } catch (Exception e) {
        }
    }

    public void stopAd() {
        try {
            yumeSDK.YuMeSDK_StopAd();
        } catch (YuMeException e) {
        } catch (Exception e) {
        }
    }
}
