package com.mbridge.msdk.widget;

import android.content.Context;
import android.widget.ImageView;

import com.mbridge.msdk.out.Campaign;

/** Stand-in for the Mintegral SDK's ad choices view of a native ad (see MBridgeSDK). */
public class MBAdChoice extends ImageView {
    private Campaign campaign;

    public MBAdChoice(Context context) {
        super(context);
    }

    public void setCampaign(Campaign campaign) {
        // Only the campaign is kept and no icon is set, whereas Mintegral's view shows the ad
        // choices icon.
        this.campaign = campaign;
    }
}
