// Stand-in for the Tremor Video ad SDK (an ad service that can't be had): the listener of the
// video ad's states.
package com.tremorvideo.sdk.android.videoad;

public interface TremorAdStateListener {
    void leftApp();

    void adStart();

    void adReady(boolean success);

    void adComplete(boolean success, int responseCode);
}
