/*
 * Listener receiving the asynchronous answer on whether a commercial break is available.
 */
package com.obrorix.adsdks;

public interface CommercialBreakSDKAvailableCallback {
    void onCommercialBreakSDKIsAvailable(boolean isAvailable);
}
