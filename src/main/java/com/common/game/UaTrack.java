/*
 * Holds one process-wide flag that updateTagConsent writes. It stays null until the first write,
 * and it is volatile so every thread reads the latest value.
 */
package com.common.game;

/** User-acquisition tracking: keeps whether the user consented to being tagged. */
public class UaTrack {
    private static volatile Boolean tagConsent;

    public static void updateTagConsent(boolean consent) {
        tagConsent = consent;
    }

    /** The tag consent last given, null while none was. */
    public static Boolean getTagConsent() {
        return tagConsent;
    }
}
