/*
 * Listener called when the commercial-break SDK reports initialization finished.
 */
package com.obrorix.adsdks;

public interface CommercialBreakSDKInitCallback {
    void onCommercialBreakSDKInit();
}
