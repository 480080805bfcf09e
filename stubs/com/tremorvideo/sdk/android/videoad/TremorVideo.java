// Stand-in for the Tremor Video ad SDK (an ad service that can't be had): loads one video ad for
// a non-empty app id and plays it; states go to the listener set last.
package com.tremorvideo.sdk.android.videoad;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class TremorVideo {

    static TremorAdStateListener m_listener;
    static Context m_context;
    static String m_appId;
    static boolean m_adReady;

    public static void setAdStateListener(TremorAdStateListener listener) {
        m_listener = listener;
    }

    public static void initialize(Context context, String appId) {
        m_context = context;
        m_appId = appId;
    }

    public static void loadAd() {
        final boolean ready = m_appId != null && m_appId.length() > 0;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                m_adReady = ready;
                m_listener.adReady(ready);
            }
        });
    }

    public static boolean showAd(Activity activity, int requestCode) {
        if (!m_adReady) {
            return false;
        }
        m_adReady = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                m_listener.adStart();
                m_listener.adComplete(true, 0);
            }
        });
        return true;
    }
}
