// Stand-in for the YuMe ad SDK (an ad service that can't be had): initialises for a non-empty
// domain id, then keeps one prefetched ad ready, plays it and prefetches the next.
package com.calrefen.android.sdk;

import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class YuMeSDKInterfaceImpl implements YuMeSDKInterface {

    static final String VERSION = "1.0";

    private YuMeAdParams m_adParams;
    private YuMeAppInterface m_appInterface;
    private boolean m_initialized;
    private boolean m_adAvailable;
    private boolean m_playing;

    @Override
    public void YuMeSDK_Init(YuMeAdParams adParams, YuMeAppInterface appInterface) throws YuMeException {
        m_adParams = adParams;
        m_appInterface = appInterface;
        final boolean success = adParams.domainId != null && adParams.domainId.length() > 0;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                m_initialized = success;
                notifyApp(success ? YuMeAdEvent.INIT_SUCCESS : YuMeAdEvent.INIT_FAILED);
                if (success) {
                    prefetch();
                }
            }
        });
    }

    @Override
    public void YuMeSDK_DeInit() throws YuMeException {
        m_initialized = false;
        m_adAvailable = false;
        m_playing = false;
        m_appInterface = null;
    }

    @Override
    public String YuMeSDK_GetVersion() throws YuMeException {
        return VERSION;
    }

    @Override
    public boolean YuMeSDK_IsAdAvailable() throws YuMeException {
        return m_adAvailable;
    }

    @Override
    public void YuMeSDK_ShowAd(FrameLayout adView) throws YuMeException {
        if (!m_adAvailable) {
            throw new YuMeException("No ad available.");
        }
        m_adAvailable = false;
        m_playing = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                notifyApp(YuMeAdEvent.AD_PLAYING);
            }
        });
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (m_playing) {
                    m_playing = false;
                    notifyApp(YuMeAdEvent.AD_COMPLETED);
                    prefetch();
                }
            }
        });
    }

    @Override
    public void YuMeSDK_StopAd() throws YuMeException {
        if (m_playing) {
            m_playing = false;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    notifyApp(YuMeAdEvent.AD_STOPPED);
                    prefetch();
                }
            });
        }
    }

    @Override
    public void YuMeSDK_BackKeyPressed() throws YuMeException {
        YuMeSDK_StopAd();
    }

    /**
     * Downloads the next ad; it is ready a moment later.
     */
    private void prefetch() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (m_initialized) {
                    m_adAvailable = true;
                    notifyApp(YuMeAdEvent.AD_READY_TO_PLAY);
                }
            }
        });
    }

    private void notifyApp(YuMeAdEvent adEvent) {
        if (m_appInterface != null) {
            m_appInterface.YuMeApp_EventListener(m_adParams.eAdBlockType, adEvent, YuMeAdStatus.NONE);
        }
    }
}
