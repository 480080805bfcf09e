// Stand-in for the LiveRail ad SDK (an ad service that can't be had): an event of the ad view,
// named by its type.
package com.liverail.library.events;

public class VPAIDEvent {

    private final String m_type;

    public VPAIDEvent(String type) {
        m_type = type;
    }

    public String getType() {
        return m_type;
    }
}
