// Stand-in for the Vungle publisher SDK (an ad service that can't be had): the listener of its ad
// events.
package com.vungle.publisher;

public interface EventListener {
    void onAdPlayableChanged(boolean playable);

    void onAdStart();

    void onVideoView(boolean isCompletedView, int watchedMillis, int videoDurationMillis);

    void onAdEnd(boolean wasCallToActionClicked);

    void onAdUnavailable(String reason);
}
