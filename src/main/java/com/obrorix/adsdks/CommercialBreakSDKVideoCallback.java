/*
 * Listener for a commercial break's progress: break start, each ad's start and completion, and a
 * final pair of ad counts.
 */
package com.obrorix.adsdks;

public interface CommercialBreakSDKVideoCallback {
    void onCommercialBreakStart();
    void onCommercialBreakAdStart();
    void onCommercialBreakAdComplete();
    void onCommercialBreakComplete(int maxAds, int successAds);
}
