// Stand-in for the YuMe ad SDK (an ad service that can't be had): what the app gives the SDK:
// its events' listener, its contexts, the ad view's place and extra query string parameters.
package com.calrefen.android.sdk;

import android.content.Context;

public interface YuMeAppInterface {
    void YuMeApp_EventListener(YuMeAdBlockType adBlockType, YuMeAdEvent adEvent, YuMeAdStatus adStatus);

    Context YuMeApp_GetApplicationContext();

    Context YuMeApp_GetActivityContext();

    YuMeParentViewInfo YuMeApp_GetAdViewInfo();

    String YuMeApp_GetUpdatedQSParams();
}
