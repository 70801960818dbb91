package com.moloco.sdk.publisher;

/** Stand-in for the Moloco SDK's init listener (see Moloco). */
public interface MolocoInitializationListener {
    void onMolocoInitializationStatus(MolocoInitStatus status);
}
