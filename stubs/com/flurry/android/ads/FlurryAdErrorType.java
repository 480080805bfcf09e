// Stand-in for the Flurry ads SDK (an ad service that can't be had): the stage an ad error came from.
package com.flurry.android.ads;

public enum FlurryAdErrorType {
    FETCH,
    RENDER
}
