/*
 * Handles a failed consent info update. It cancels the pending timeout on the shared handler and
 * measures the elapsed milliseconds since the request started. It then passes reporting and state
 * saving to a FailureTask on WorkExecutor, and completes the delegate only if the timeout has not
 * fired yet.
 */
package app.consent;

import android.content.Context;
import android.os.Handler;

import androidx.annotation.NonNull;

import com.common.common.workmanager.WorkExecutor;
import com.common.route.privacy.NewGDPRDelegate;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;

class ConsentInfoFailureListener implements ConsentInformation.OnConsentInfoUpdateFailureListener {
	final UmpConsentHelper helper;
	final Handler handler;
	final long startTime;
	final ConsentInformation information;
	final Context context;
	final NewGDPRDelegate delegate;

	ConsentInfoFailureListener(UmpConsentHelper helper, Handler handler, long startTime, ConsentInformation information, Context context, NewGDPRDelegate delegate) {
		this.helper = helper;
		this.handler = handler;
		this.startTime = startTime;
		this.information = information;
		this.context = context;
		this.delegate = delegate;
	}

	@Override
	public void onConsentInfoUpdateFailure(@NonNull final FormError formError) {
		helper.log("onConsentInfoUpdateFailure ");
		// Removing every callback with null cancels the 3000 ms timeout runnable that
		// requestConsentInfo posted, so the timeout cannot complete the delegate as well.
		handler.removeCallbacksAndMessages(null);
		// Kept as a double for the duration event property; for example, 1200 ms elapsed gives
		// 1200.0.
		final double duration = System.currentTimeMillis() - startTime;
		//将 UMP 请求失败的 时长 及结果反馈回埋点
		WorkExecutor.submit(new FailureTask(this, "UmpHelper", duration));
		// when timed out, no need to callback again
		if (!helper.timedOut) {
			delegate.onComplete(0, 0, "onConsentInfoUpdateFailure");
		}
	}
}
