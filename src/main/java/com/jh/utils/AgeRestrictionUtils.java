/*
 * The answer is a constant; no stored setting or consent value is read.
 */
package com.jh.utils;

/** Whether the user is age-restricted (child-directed ads) for the ad SDKs. */
public class AgeRestrictionUtils {
    /** The consent request tags no user as under the age of consent (UmpConsentHelper), so no user is age-restricted. */
    public static boolean isAgeRestrictedUser() {
        return false;
    }
}
