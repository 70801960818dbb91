/*
 * Runs in the background after a failed consent update. It logs the request duration as a failure,
 * saves consent state with source 0, and forwards the resulting tag consent to tracking.
 */
package app.consent;

import com.common.common.workmanager.WorkTask;
import com.common.game.UaTrack;

class FailureTask extends WorkTask {
	final ConsentInfoFailureListener listener;

	final double duration;

	FailureTask(ConsentInfoFailureListener listener, String tag, double duration) {
		super(tag);
		this.listener = listener;
		this.duration = duration;
	}

	@Override
	protected void execute() {
		// 将 UMP 请求失败的 时长 及结果反馈回埋点
		listener.helper.logRequestDuration(duration, false);
		listener.helper.saveConsentState(listener.information.isConsentFormAvailable(), listener.context, 0);
		UaTrack.updateTagConsent(listener.helper.isTagConsentGranted(listener.context));
	}
}
