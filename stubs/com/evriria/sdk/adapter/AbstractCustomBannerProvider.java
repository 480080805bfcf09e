// Stand-in for the EvriRia ad SDK (an ad service that can't be had): the SDK's side of a banner
// mediation adapter, which loads into the config's view group.
package com.evriria.sdk.adapter;

import android.view.ViewGroup;

import java.util.Properties;

public abstract class AbstractCustomBannerProvider extends AbstractCustomProvider {

    protected ViewGroup viewGroup;

    protected AbstractCustomBannerProvider(String partnerName, long timeoutMillis) {
        super(partnerName, timeoutMillis);
    }

    @Override
    protected void keepConfig(Properties config) {
        super.keepConfig(config);
        viewGroup = (ViewGroup) config.get("viewGroup");
    }
}
