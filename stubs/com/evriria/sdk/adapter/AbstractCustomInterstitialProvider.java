// Stand-in for the EvriRia ad SDK (an ad service that can't be had): the SDK's side of an
// interstitial mediation adapter, which waits for its partner to initialise and is shown.
package com.evriria.sdk.adapter;

public abstract class AbstractCustomInterstitialProvider extends AbstractCustomProvider {

    protected AbstractCustomInterstitialProvider(String partnerName, long timeoutMillis) {
        super(partnerName, timeoutMillis);
    }

    public void showAd() {
        showPartnerAd();
    }

    @Override
    protected abstract boolean hasPartnerAdInitialized();

    @Override
    protected abstract boolean hasPartnerAdFailedToInitialize();

    protected abstract void showPartnerAd();
}
