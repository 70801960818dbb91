package com.applovin.adview;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinSdk;

/** Stand-in for the AppLovin SDK's interstitial dialog (see AppLovinSdk): a shown ad is displayed, tapped once and hidden. */
public class AppLovinInterstitialAdDialog {
    private AppLovinAdDisplayListener displayListener;
    private AppLovinAdClickListener clickListener;

    public void setAdDisplayListener(AppLovinAdDisplayListener displayListener) {
        this.displayListener = displayListener;
    }

    public void setAdClickListener(AppLovinAdClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Nothing is drawn here: unlike the real dialog, displayed, clicked and hidden always fire
     * together on the main thread.
     */
    public void showAndRender(AppLovinAd ad) {
        AppLovinSdk.post(() -> {
            if (displayListener != null) {
                displayListener.adDisplayed(ad);
            }
            if (clickListener != null) {
                clickListener.adClicked(ad);
            }
            if (displayListener != null) {
                displayListener.adHidden(ad);
            }
        }, 0);
    }
}
