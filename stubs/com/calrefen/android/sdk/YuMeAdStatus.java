// Stand-in for the YuMe ad SDK (an ad service that can't be had): the status that comes with an event.
package com.calrefen.android.sdk;

public enum YuMeAdStatus {
    NONE,
    CACHED_AD_EXPIRED
}
