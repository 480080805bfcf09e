// Stand-in for the EvriRia ad SDK (an ad service that can't be had): the events its ads and
// mediation adapters report.
package com.evriria.sdk;

public enum EvriRiaEvent {
    AD_LOADED,
    AD_FAILED,
    PRELOAD_READY,
    VIDEO_START,
    AD_IMPRESSION,
    AD_CLICKED,
    VIDEO_COMPLETED,
    AD_COMPLETED,
    AD_DISMISSED,
    VC_READY,
    VC_REWARDED
}
