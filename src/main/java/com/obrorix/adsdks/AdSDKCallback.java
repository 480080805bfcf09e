/*
 * Single completion hook an ad wrapper calls, flagging whether the ad completed.
 */
package com.obrorix.adsdks;

public interface AdSDKCallback {
    void onAdFinished(boolean completed);
}
