/*
 * A shared instance starts the Moloco SDK through the inherited initSDK flow, passing the key
 * (FIRSTID) and the mediation info. setMediationInfo must run before the first initSDK, because
 * the info is read only when the init starts.
 */
package com.synovan.adapters;

import android.content.Context;

import com.moloco.sdk.publisher.MediationInfo;
import com.moloco.sdk.publisher.Moloco;
import com.moloco.sdk.publisher.MolocoInitParams;
import com.moloco.sdk.publisher.MolocoInitStatus;

/** Initialises the Moloco SDK once for the Moloco adapters, with the mediation they name. */
public class MolocoSdkManager extends SdkInitCallbacks {
    private static MolocoSdkManager instance;
    private MediationInfo mediationInfo;

    private MolocoSdkManager() {
        TAG = "MolocoSdkManager ";
    }

    public static synchronized MolocoSdkManager getInstance() {
        if (instance == null) {
            instance = new MolocoSdkManager();
        }
        return instance;
    }

    /** The mediation the SDK is initialised for. */
    public void setMediationInfo(MediationInfo mediationInfo) {
        this.mediationInfo = mediationInfo;
    }

    @Override
    public void initPlatforSDK(Context context) {
        Moloco.initialize(new MolocoInitParams(context, FIRSTID, mediationInfo), status -> {
            if (status.getInitialization() == MolocoInitStatus.Initialization.SUCCESS) {
                // On success the listeners get an empty string as the result, not the status
                // object.
                OnInitSuccess("");
            } else {
                // The status description becomes the failure message, which is logged and sent to
                // every queued listener.
                OnInitFaile(status.getDescription());
            }
        });
    }
}
