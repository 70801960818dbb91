/*
 * Supplies initialization parameters: test mode is read from the SdkCore singleton on each call,
 * while data restrictions and targeting info are fixed at construction.
 */
package io.bidmachine;

import androidx.annotation.NonNull;

import io.bidmachine.models.DataRestrictions;
import io.bidmachine.models.TargetingInfo;

class InitParams implements InitializationParams {

    @NonNull
    private final DataRestrictions dataRestrictions;
    @NonNull
    private final TargetingInfo targetingInfo;

    InitParams(@NonNull TargetingParams targetingParams, @NonNull DataRestrictions dataRestrictions) {
        // Targeting is wrapped once with the same restrictions that are stored, so every
        // getTargetingInfo call returns this one restricted view.
        this.targetingInfo = new RestrictedTargetingInfo(dataRestrictions, targetingParams);
        this.dataRestrictions = dataRestrictions;
    }

    @Override
    public boolean isTestMode() {
        // Not cached, so this reflects SdkCore's test mode at the time of the call.
        return SdkCore.get().isTestMode();
    }

    @NonNull
    @Override
    public DataRestrictions getDataRestrictions() {
        return dataRestrictions;
    }

    @NonNull
    @Override
    public TargetingInfo getTargetingInfo() {
        return targetingInfo;
    }
}
