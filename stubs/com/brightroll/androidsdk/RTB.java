// Stand-in for the BrightRoll ad SDK (an ad service that can't be had): the bidding settings of
// an ad, and the SDK's start-up.
package com.brightroll.androidsdk;

import android.content.Context;

public class RTB {

    static Context m_context;

    private boolean m_hasPrivacyPolicy;
    private boolean m_paid;

    public static void init(Context context) {
        m_context = context;
    }

    public void setHasPrivacyPolicy(boolean hasPrivacyPolicy) {
        m_hasPrivacyPolicy = hasPrivacyPolicy;
    }

    public void setPaid(boolean paid) {
        m_paid = paid;
    }
}
