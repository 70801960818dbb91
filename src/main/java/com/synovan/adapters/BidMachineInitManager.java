/*
 * Keeps one lazily made instance that starts the BidMachine SDK with the FIRSTID value and calls
 * OnInitSuccess("") from the SDK's completion callback.
 */
package com.synovan.adapters;

import android.content.Context;

import io.bidmachine.BidMachine;

/** Initialises the BidMachine SDK once for the BidMachine adapters. */
public class BidMachineInitManager extends SdkInitCallbacks {
    private static BidMachineInitManager instance;

    private BidMachineInitManager() {
        TAG = "BidMachineInitManager ";
    }

    /**
     * Synchronized so that two threads asking at once get the same instance.
     */
    public static synchronized BidMachineInitManager getInstance() {
        if (instance == null) {
            instance = new BidMachineInitManager();
        }
        return instance;
    }

    @Override
    public void initPlatforSDK(Context context) {
        BidMachine.initialize(context, FIRSTID, () -> OnInitSuccess(""));
    }
}
