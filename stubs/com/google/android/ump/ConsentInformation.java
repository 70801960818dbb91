package com.google.android.ump;

import android.app.Activity;
import android.preference.PreferenceManager;

/** Stand-in for UMP's consent information (see UserMessagingPlatform): the state a request and a form set. */
public class ConsentInformation {
    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError formError);
    }

    volatile boolean formAvailable;
    volatile boolean answered;

    ConsentInformation() {
    }

    /**
     * The params are ignored and no server is asked. UserMessagingPlatform.request alone decides,
     * and for any value but ANSWERS or FAILS neither listener is called.
     */
    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
            OnConsentInfoUpdateSuccessListener onSuccess, OnConsentInfoUpdateFailureListener onFailure) {
        if (UserMessagingPlatform.request == UserMessagingPlatform.ANSWERS) {
            final boolean required = UserMessagingPlatform.formRequired;
            UserMessagingPlatform.post(() -> {
                formAvailable = required;
                // as a TCF consent tool does: whether GDPR applies (here: where a form is required)
                PreferenceManager.getDefaultSharedPreferences(activity).edit().putInt("IABTCF_gdprApplies", required ? 1 : 0).commit();
                onSuccess.onConsentInfoUpdateSuccess();
            });
        } else if (UserMessagingPlatform.request == UserMessagingPlatform.FAILS) {
            UserMessagingPlatform.post(() -> onFailure.onConsentInfoUpdateFailure(new FormError(2, "consent request failed")));
        }
    }

    public boolean isConsentFormAvailable() {
        return formAvailable;
    }
}
