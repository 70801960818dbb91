package com.moloco.sdk.publisher;

/** Stand-in for the Moloco SDK's mediation name (see Moloco). */
public class MediationInfo {
    final String name;

    public MediationInfo(String name) {
        this.name = name;
    }
}
