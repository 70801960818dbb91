/*
 * Runs in the background after a successful consent update. It reports the duration as a success
 * and saves state with source 0. It logs consent status 1 when no purpose consents are cached and
 * a form is available, but only while the Activity is still alive.
 */
package app.consent;

import android.app.Activity;
import android.text.TextUtils;

import com.common.common.workmanager.WorkTask;

class SuccessTask extends WorkTask {
	final ConsentInfoSuccessListener listener;

	final double duration;

	SuccessTask(ConsentInfoSuccessListener listener, String tag, double duration) {
		super(tag);
		this.listener = listener;
		this.duration = duration;
	}

	@Override
	protected void execute() {
		// 将 UMP 请求成功的 时长 及结果反馈回埋点
		listener.helper.logRequestDuration(duration, true);
		listener.helper.saveConsentState(listener.information.isConsentFormAvailable(), listener.context, 0);
		// saveConsentState has just run, so consentPurposes holds the value it read from
		// preferences.
		if (TextUtils.isEmpty(listener.helper.consentPurposes)
				&& listener.information.isConsentFormAvailable()) {
			//判断上下文 是否有活动页面 是否结束
			if (listener.context == null || ((Activity) listener.context).isFinishing()) {
				return;
			}
			listener.helper.logConsentStatus(1);
		}
	}
}
