package com.mbridge.msdk.out;

/** Stand-in for the Mintegral SDK's ids of an ad (see MBridgeSDK). */
public class MBridgeIds {
    private final String unitId;

    public MBridgeIds(String unitId) {
        this.unitId = unitId;
    }

    public String getUnitId() {
        return unitId;
    }
}
