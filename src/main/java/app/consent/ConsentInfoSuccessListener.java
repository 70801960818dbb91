/*
 * Handles a successful consent info update. It cancels the timeout and queues a SuccessTask that
 * reports the duration and saves state in the background. It then asks the UMP library to load and
 * show the consent form if one is required. SuccessTask and ConsentFormDismissedListener read this
 * object's fields to reach the helper, information, context and delegate.
 */
package app.consent;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.common.common.workmanager.WorkExecutor;
import com.common.route.privacy.NewGDPRDelegate;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;

class ConsentInfoSuccessListener implements ConsentInformation.OnConsentInfoUpdateSuccessListener {
	final UmpConsentHelper helper;
	final Handler handler;
	final long startTime;
	final ConsentInformation information;
	final Context context;
	final NewGDPRDelegate delegate;

	ConsentInfoSuccessListener(UmpConsentHelper helper, Handler handler, long startTime, ConsentInformation information, final Context context, NewGDPRDelegate delegate) {
		this.helper = helper;
		this.handler = handler;
		this.startTime = startTime;
		this.information = information;
		this.context = context;
		this.delegate = delegate;
	}

	@Override
	public void onConsentInfoUpdateSuccess() {
		helper.log("onConsentInfoUpdateSuccess ");
		// Cancels the 3000 ms timeout so that it cannot also complete the delegate.
		handler.removeCallbacksAndMessages(null);
		final double duration = System.currentTimeMillis() - startTime;
		//将 UMP 请求成功的 时长 及结果反馈回埋点
		WorkExecutor.submit(new SuccessTask(this, "UmpHelper", duration));
		// The cast is safe only because requestConsentInfo builds this listener just for Activity
		// contexts. The delegate is completed later by ConsentFormDismissedListener, not here.
		UserMessagingPlatform.loadAndShowConsentFormIfRequired((Activity) context, new ConsentFormDismissedListener(this));
	}
}
