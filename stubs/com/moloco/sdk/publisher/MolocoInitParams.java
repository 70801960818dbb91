package com.moloco.sdk.publisher;

import android.content.Context;

/** Stand-in for the Moloco SDK's init parameters (see Moloco): the context, the app key and the mediation. */
public class MolocoInitParams {
    final Context context;
    final String appKey;
    final MediationInfo mediationInfo;

    public MolocoInitParams(Context context, String appKey, MediationInfo mediationInfo) {
        this.context = context;
        this.appKey = appKey;
        this.mediationInfo = mediationInfo;
    }
}
