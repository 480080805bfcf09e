// Stand-in for the LiveRail ad SDK (an ad service that can't be had): the listener of an ad
// view's events.
package com.liverail.library.events;

public interface VPAIDEventListener {
    void onEvent(VPAIDEvent event);
}
