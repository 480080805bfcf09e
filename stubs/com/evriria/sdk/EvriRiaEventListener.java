// Stand-in for the EvriRia ad SDK (an ad service that can't be had): the listener of its events.
package com.evriria.sdk;

import java.util.List;

public interface EvriRiaEventListener {
    void onEvriRiaEvent(EvriRiaEvent event, List<Object> args);
}
