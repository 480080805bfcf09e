// Stand-in for the BrightRoll ad SDK (an ad service that can't be had): the callbacks of an ad.
package com.brightroll.androidsdk;

import android.app.Activity;

public interface AdDelegate {
    Activity getAdActivity();

    void adFetched(Ad ad);

    void adFetchFailed(Ad ad);

    void adDidImpression();

    void adDidFirstQuartile();

    void adDidMidpoint();

    void adDidThirdQuartile();

    void adDidCompletion();

    void adDidClick();

    void adDismissed(Ad ad);
}
