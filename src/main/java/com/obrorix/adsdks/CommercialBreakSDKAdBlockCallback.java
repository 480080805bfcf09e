/*
 * Listener the SDK invokes when it detects an ad blocker.
 */
package com.obrorix.adsdks;

public interface CommercialBreakSDKAdBlockCallback {
    void onCommercialBreakSDKAdBlockDetected();
}
