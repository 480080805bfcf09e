// Stand-in for the Flurry ads SDK (an ad service that can't be had): a full-screen ad for an ad
// space, fetched in an open agent session and displayed through to its close; destroy stops its
// callbacks.
package com.flurry.android.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.flurry.android.FlurryAgent;

public class FlurryAdInterstitial {

    private final Context m_context;
    private final String m_adSpace;
    private FlurryAdInterstitialListener m_listener;
    private boolean m_fetched;

    public FlurryAdInterstitial(Context context, String adSpace) {
        m_context = context;
        m_adSpace = adSpace;
    }

    public void setListener(FlurryAdInterstitialListener listener) {
        m_listener = listener;
    }

    /** Codes: 3 no context, 4 invalid ad space, 2 no open agent session (no ad controller). */
    public void fetchAd() {
        final int code = m_context == null ? 3
                : m_adSpace == null || m_adSpace.length() == 0 ? 4
                : !FlurryAgent.isSessionActive() ? 2 : 0;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (m_listener == null) {
                    return;
                }
                m_fetched = code == 0;
                if (m_fetched) {
                    m_listener.onFetched(FlurryAdInterstitial.this);
                } else {
                    m_listener.onError(FlurryAdInterstitial.this, FlurryAdErrorType.FETCH, code);
                }
            }
        });
    }

    /** Each callback is posted after the one before; an unfetched ad fails with 17 (not ready). */
    public void displayAd() {
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            private int m_step;

            public void run() {
                if (m_listener == null) {
                    return;
                }
                if (!m_fetched) {
                    m_listener.onError(FlurryAdInterstitial.this, FlurryAdErrorType.RENDER, 17);
                    return;
                }
                switch (m_step++) {
                    case 0: m_listener.onDisplay(FlurryAdInterstitial.this); break;
                    case 1: m_listener.onRendered(FlurryAdInterstitial.this); break;
                    case 2: m_listener.onVideoCompleted(FlurryAdInterstitial.this); break;
                    default: m_fetched = false; m_listener.onClose(FlurryAdInterstitial.this); return;
                }
                handler.post(this);
            }
        });
    }

    public void destroy() {
        m_listener = null;
        m_fetched = false;
    }
}
