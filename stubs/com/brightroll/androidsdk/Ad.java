// Stand-in for the BrightRoll ad SDK (an ad service that can't be had): one video ad, fetched
// for a site placement id above 0 and played through to its dismissal.
package com.brightroll.androidsdk;

import android.os.Handler;
import android.os.Looper;

public class Ad {

    private final RTB m_rtb = new RTB();
    private AdDelegate m_delegate;
    private int m_sitePlacementId;

    public void setDelegate(AdDelegate delegate) {
        m_delegate = delegate;
    }

    public void setSitePlacementId(int sitePlacementId) {
        m_sitePlacementId = sitePlacementId;
    }

    public RTB getRTB() {
        return m_rtb;
    }

    public void fetch() {
        final boolean fetched = m_sitePlacementId > 0;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (fetched) {
                    m_delegate.adFetched(Ad.this);
                } else {
                    m_delegate.adFetchFailed(Ad.this);
                }
            }
        });
    }

    public void show() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                m_delegate.adDidImpression();
                m_delegate.adDidFirstQuartile();
                m_delegate.adDidMidpoint();
                m_delegate.adDidThirdQuartile();
                m_delegate.adDidCompletion();
                m_delegate.adDismissed(Ad.this);
            }
        });
    }
}
