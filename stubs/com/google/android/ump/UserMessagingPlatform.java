package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

/**
 * Stand-in for Google's User Messaging Platform (UMP, com.google.android.ump), the consent SDK,
 * which the registries here do not serve. It has only the members the SDK calls and shows no UI:
 * how the consent request ends, whether a form is required and what the user answers are set by
 * its caller (a test, the example) through the static fields below. A form the user answers keeps
 * the consent state and writes IABTCF_PurposeConsents into the default SharedPreferences, as the
 * real form writes the IAB TCF strings. Answers and form dismissals arrive on the main thread.
 */
public class UserMessagingPlatform {
    /** How the consent request ends: answered, failed, or never answered. */
    public static final int ANSWERS = 0, FAILS = 1, NEVER_ANSWERS = 2;
    public static int request = ANSWERS;
    /** Whether the answered request finds a consent form required. */
    public static boolean formRequired;
    /** What the user's choice in a form writes to IABTCF_PurposeConsents ("1" agrees, "0" refuses). */
    public static String userPurposeConsents = "1";
    /** The error a form's dismissal brings; null for none. */
    public static FormError formError;
    /** How many forms were shown. */
    public static int formsShown;

    private static ConsentInformation information;

    public static synchronized void reset() {
        request = ANSWERS;
        formRequired = false;
        userPurposeConsents = "1";
        formError = null;
        formsShown = 0;
        information = null;
    }

    public static synchronized ConsentInformation getConsentInformation(Context context) {
        if (information == null) {
            information = new ConsentInformation();
        }
        return information;
    }

    public static void loadAndShowConsentFormIfRequired(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        ConsentInformation info = getConsentInformation(activity);
        if (info.formAvailable && !info.answered) {
            showForm(activity, listener);
        } else {
            post(() -> listener.onConsentFormDismissed(null));
        }
    }

    public static void showPrivacyOptionsForm(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        showForm(activity, listener);
    }

    private static void showForm(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        formsShown++;
        final FormError error = formError;
        final String answer = userPurposeConsents;
        // No form is shown: the stored answer is written at once on the main thread, whereas UMP
        // waits for the user's choice in its form.
        post(() -> {
            if (error == null) {
                PreferenceManager.getDefaultSharedPreferences(activity).edit()
                        .putString("IABTCF_PurposeConsents", answer).commit();
                getConsentInformation(activity).answered = true;
            }
            listener.onConsentFormDismissed(error);
        });
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
