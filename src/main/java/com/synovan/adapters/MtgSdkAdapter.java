/*
 * Initializes the shared SDK starter with the app key for the listed platform ids, unless the
 * delay setting defers it.
 */
package com.synovan.adapters;

import android.app.Application;

public class MtgSdkAdapter extends SdkAdapterBase {

    private static final String MTG_DELAY_INIT_KEY = "mtg_initsdk_delay";

    public static final int[] PLAT_IDS = new int[]{661, 804, 789, 821, 136, 240, 241, 326, 327};

    @Override
    public int[] getPLAT_IDS() {
        return PLAT_IDS;
    }

    @Override
    public void initAdsSdk(Application application, String appKey) {
        if (specialDelayInit(MTG_DELAY_INIT_KEY)) {
            return;
        }
        SdkInitializer.getInstance().initSDK(application, appKey, null);
    }


    @Override
    public void updatePrivacyStates() {
        // Privacy changes are pushed only after initialization; before that the call does nothing.
        if (SdkInitializer.getInstance().isInit()) {
            SdkInitializer.getInstance().updatePrivacyStates();
        }
    }

}
