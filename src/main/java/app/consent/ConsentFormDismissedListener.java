/*
 * Handles the closing of the consent form that is loaded after a successful consent info update.
 * It saves consent state with source 1 (the automatic popup closed) and pushes the resulting tag
 * consent to tracking. It completes the delegate only if the timeout has not already done so.
 */
package app.consent;

import androidx.annotation.Nullable;

import com.common.game.UaTrack;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.FormError;

class ConsentFormDismissedListener implements ConsentForm.OnConsentFormDismissedListener {
	/**
	 * Gives access to the helper, consent information, context and delegate of the request that
	 * opened the form.
	 */
	final ConsentInfoSuccessListener listener;

	ConsentFormDismissedListener(ConsentInfoSuccessListener listener) {
		this.listener = listener;
	}

	@Override
	public void onConsentFormDismissed(@Nullable final FormError formError) {
		listener.helper.log("onConsentFormDismissed ");
		listener.helper.saveConsentState(listener.information.isConsentFormAvailable(), listener.context, 1);
		UaTrack.updateTagConsent(listener.helper.isTagConsentGranted(listener.context));
		// if timed out, no need to callback again;
		if (!listener.helper.timedOut) {
			listener.delegate.onComplete(0, 0, "onConsentFormDismissed");
		}
	}
}
