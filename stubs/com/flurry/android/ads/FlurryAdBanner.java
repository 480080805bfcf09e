// Stand-in for the Flurry ads SDK (an ad service that can't be had): a banner for an ad space,
// fetched in an open agent session and rendered as a view into its view group; destroy removes it
// and stops its callbacks.
package com.flurry.android.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.flurry.android.FlurryAgent;

public class FlurryAdBanner {

    private final Context m_context;
    private final ViewGroup m_viewGroup;
    private final String m_adSpace;
    private FlurryAdBannerListener m_listener;
    private View m_adView;

    public FlurryAdBanner(Context context, ViewGroup viewGroup, String adSpace) {
        m_context = context;
        m_viewGroup = viewGroup;
        m_adSpace = adSpace;
    }

    public void setListener(FlurryAdBannerListener listener) {
        m_listener = listener;
    }

    /** Codes: 3 no context, 19 no view group, 4 invalid ad space, 2 no open agent session. */
    public void fetchAndDisplayAd() {
        final int code = m_context == null ? 3
                : m_viewGroup == null ? 19
                : m_adSpace == null || m_adSpace.length() == 0 ? 4
                : !FlurryAgent.isSessionActive() ? 2 : 0;
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            public void run() {
                if (m_listener == null) {
                    return;
                }
                if (code != 0) {
                    m_listener.onError(FlurryAdBanner.this, FlurryAdErrorType.FETCH, code);
                    return;
                }
                m_listener.onFetched(FlurryAdBanner.this);
                handler.post(new Runnable() {
                    public void run() {
                        if (m_listener != null) {
                            m_adView = new View(m_context);
                            m_viewGroup.addView(m_adView);
                            m_listener.onRendered(FlurryAdBanner.this);
                        }
                    }
                });
            }
        });
    }

    public void destroy() {
        m_listener = null;
        if (m_adView != null) {
            m_viewGroup.removeView(m_adView);
            m_adView = null;
        }
    }
}
