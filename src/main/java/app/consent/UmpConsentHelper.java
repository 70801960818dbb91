/*
 * Singleton that runs the UMP consent flow and caches its outcome. requestConsentIfNeeded either
 * completes at once when consent is skipped or calls requestConsentInfo. requestConsentInfo races
 * a 3000 ms main-thread timeout against the update listeners; the timedOut flag stops a listener
 * from completing the delegate again after the timeout has fired. Listeners and tasks call
 * saveConsentState, which reads the stored purpose consents from the default shared preferences,
 * updates the in-memory flags and persists them. isTagConsentGranted and isUmpConsentGranted check
 * memory first and fall back to the persisted values.
 */
package app.consent;

import app.statfilter.StatReporter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.common.common.AppSettings;
import com.common.common.act.v2.ActHelper;
import com.common.common.utils.SharedPreferencesUtil;
import com.common.common.utils.LogUtil;
import com.common.route.privacy.NewGDPRDelegate;
import com.common.route.privacy.UmpResultListener;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import java.util.HashMap;

/**
 * UMP 知情同意辅助类
 * <p>
 * 1. requestConsentIfNeeded
 * 2. showPrivacyOptions
 * 3. isTagConsentGranted
 */
public class UmpConsentHelper {
	private static UmpConsentHelper instance;
	/**
	 * Stays null until saveConsentState gets a non-null consent; while it is null,
	 * isTagConsentGranted reads the persisted value.
	 */
	private Boolean userConsent = null;
	/**
	 * Derived from the purpose consents string; while it is null, isUmpConsentGranted reads the
	 * persisted value.
	 */
	private Boolean umpConsent = null;
	/**
	 * Holds the purpose consents from the last saveConsentState call. It is null or empty before
	 * any non-empty save, which lets the from == 1 branch and SuccessTask treat the first result
	 * differently.
	 */
	String consentPurposes;
	private final boolean skipConsent;

	private UmpResultListener resultListener;

	/**
	 * The listener is called from saveConsentState on the first automatic-form dismissal, and only
	 * when consent is true.
	 */
	public void setResultListener(UmpResultListener resultListener) {
		this.resultListener = resultListener;
	}

	private UmpConsentHelper() {
		// Read once in the constructor, so later changes to the setting are not seen by the
		// singleton.
		skipConsent = AppSettings.getBoolean("", false);
	}

	/**
	 * Set by the timeout runnable and reset by each requestConsentInfo call; listeners check it so
	 * they do not complete the delegate twice.
	 */
	boolean timedOut;

	/**
	 * @param consent 同意状态
	 * @param context 上下文
	 * @param from    0:请求结果
	 *                1:自动弹窗关闭
	 *                2:隐私选项弹窗关闭
	 */
	final void saveConsentState(Boolean consent, Context context, int from) {
		String purposeConsents = "";
		if (context != null) {
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
			try {
				// If a non-string value is stored under this key, getString throws and
				// purposeConsents stays empty.
				purposeConsents = sp.getString("IABTCF_PurposeConsents", "");
			} catch (Exception ignored) {
			}
			// The result is logged only for the first automatic-popup close, while no purpose
			// consents are cached. Source 2 (privacy options) is logged every time.
			if (from == 1 && TextUtils.isEmpty(consentPurposes)) {
				logConsentResult(from, purposeConsents);
				if (resultListener != null && consent) {
					resultListener.onResult();
				}
			} else if (from == 2) {
				logConsentResult(from, purposeConsents);
			}
			consentPurposes = purposeConsents;
			//仅当 PurposeConsents 为 "0" 时视为未同意
			umpConsent = !"0".equals(purposeConsents);
			// A null consent, as the privacy options path passes, keeps the previous userConsent.
			if (consent != null) {
				userConsent = consent;
			}
			log("" + userConsent + " mUserConsent: " + umpConsent);
			// Values are persisted only when known, so the getters' fallbacks can read them later.
			if (userConsent != null) {
				SharedPreferencesUtil.getInstance().setBooleanWithTag("", "",
						userConsent);
			}
			if (umpConsent != null) {
				SharedPreferencesUtil.getInstance().setBooleanWithTag("", "ump_user_consent",
						umpConsent);
			}
		}
	}

	/**
	 * SuccessTask sends status 1 when a form is available; status 2 is sent after the privacy
	 * options form closes without error.
	 */
	final void logConsentStatus(int status) {
		HashMap<String, Object> properties = new HashMap<>(2);
		properties.put("", status);
		log("properties: " + properties);
		StatReporter.onEvent("", properties, 1);
	}

	/**
	 * duration is in milliseconds, measured from the start of requestConsentInfoUpdate.
	 */
	final void logRequestDuration(double duration, boolean success) {
		HashMap<String, Object> properties = new HashMap<>(4);
		properties.put("result", success ? "success" : "fail");
		properties.put("_duration", duration);
		log("properties: " + properties);
		StatReporter.onEvent("gdpr_ump_request_duration", properties, 1);
	}

	final void log(String msg) {
		LogUtil.logTagged("UmpHelper", msg);
	}

	private void logConsentResult(int from, String consentPurposes) {
		HashMap<String, Object> properties = new HashMap<>(4);
		// Source 1 is labeled launcher; 2 and any other value are labeled game.
		if (from == 1) {
			properties.put("name", "launcher");
		} else {
			properties.put("name", "game");
		}
		properties.put("result", consentPurposes);
		log("properties: " + properties);
		StatReporter.onEvent("", properties, 1);
	}


	/**
	 * 用户是否同意, 未知时读取缓存, 默认 false
	 *
	 * @param context 上下文
	 * @return userConsent
	 */
	public boolean isTagConsentGranted(Context context) {
		// Returns false without a context even when a value is cached, and the persisted fallback
		// also defaults to false.
		if (null != context) {
			return null != userConsent ? userConsent
					: SharedPreferencesUtil.getInstance().getBooleanWithTag("", "", false);
		}
		return false;
	}


	/**
	 * 请求用户知情同意书 (TCF等) 状态
	 *
	 * @param context 上下文
	 */
	public void requestConsentIfNeeded(Context context, NewGDPRDelegate delegate) {
		// When consent is skipped, the delegate completes at once with codes 0 and 0 and no UMP
		// request is made.
		if (skipConsent) {
			delegate.onComplete(0, 0, "northwind proj, skip.");
		} else {
			requestConsentInfo(context, delegate);
		}
	}

	public void requestConsentInfo(Context context, NewGDPRDelegate delegate) {
		ConsentRequestParameters params = new ConsentRequestParameters.Builder()
				.setTagForUnderAgeOfConsent(false) // false means users are not under age.
				.build();
		final ConsentInformation consentInformation = UserMessagingPlatform.getConsentInformation(context);
		// A main-looper handler shared with the listeners, so either listener can cancel the
		// timeout.
		final Handler handler = new Handler(Looper.getMainLooper());
		// Reset so that an earlier timed-out request does not silence this request's listeners.
		timedOut = false;
		// When timeouts are disabled, no runnable is posted and the delegate waits for a listener.
		if (!ActHelper.getInstance().isTimeoutDisabled()) {
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					log("requestTimeOut ");
					timedOut = true;
					// quick return when timed out;
					delegate.onComplete(0, 0, "Timeout");
				}
			}, 3000);
		}
		// requestConsentInfoUpdate needs an Activity. For any other context, the timeout is
		// cancelled and the delegate completes at once.
		if (context instanceof Activity) {
			long startTime = System.currentTimeMillis();
			consentInformation.requestConsentInfoUpdate((Activity) context, params,
					new ConsentInfoSuccessListener(this, handler, startTime, consentInformation, context, delegate),
					new ConsentInfoFailureListener(this, handler, startTime, consentInformation, context, delegate));
		} else {
			handler.removeCallbacksAndMessages(null);
			delegate.onComplete(0, 0, "Activity 为空");
		}
	}

	/**
	 * 判断 Ump 是否勾选同意
	 *
	 * @param context 上下文
	 * @return 是否同意
	 */
	public boolean isUmpConsentGranted(Context context) {
		// Unlike isTagConsentGranted, this defaults to true: a missing context or a missing stored
		// value both count as granted.
		if (null != context) {
			return null != umpConsent ? umpConsent
					: SharedPreferencesUtil.getInstance().getBooleanWithTag("", "ump_user_consent", true);
		}
		return true;
	}

	/**
	 * Makes the first showPrivacyOptions call in a skipped app run the consent request instead of
	 * showing the form.
	 */
	private boolean firstRun = true;


	public void showPrivacyOptions(final Context context, final int reqId, String msg, final NewGDPRDelegate delegate) {
		// A context that is not an Activity does nothing here and never completes the delegate.
		if (context instanceof Activity) {
			//When consent is skipped, request consent info instead of showing the form the first time.
			if (skipConsent && firstRun) {
				firstRun = false;
				requestConsentInfo(context, delegate);
				return;
			}
			UserMessagingPlatform.showPrivacyOptionsForm((Activity) context, new ConsentForm.OnConsentFormDismissedListener() {
				@Override
				public void onConsentFormDismissed(@Nullable FormError formError) {
					// On success, status 2 is logged and state is saved with a null consent, which
					// keeps userConsent and only refreshes umpConsent. On error, the delegate gets
					// the form's error code and message.
					if (formError == null) {
						logConsentStatus(2);
						saveConsentState(null, context, 2);
						delegate.onComplete(reqId, 0, "onConsentFormDismissed");
					} else {
						log("onConsentFormDismissed, formError getErrorCode: " + formError.getErrorCode() + ", getMessage: " + formError.getMessage());
						delegate.onComplete(reqId, formError.getErrorCode(), formError.getMessage());
					}
				}
			});
		}
	}

	/**
	 * Creates the single instance on the first call; locking ensures that concurrent first calls
	 * share one instance.
	 */
	public static synchronized UmpConsentHelper getInstance() {
		if (instance == null) {
			synchronized (UmpConsentHelper.class) {
				if (instance == null) {
					instance = new UmpConsentHelper();
				}
			}
		}
		return instance;
	}
}
