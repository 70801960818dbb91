/*
 * Drives UmpConsentHelper against a UserMessagingPlatform whose static fields decide how the
 * consent request and forms behave and count the forms shown. The delegate records each answer as
 * "requestId code message", so a test compares the whole list in order. Main-looper work is run by
 * hand to step through request, form and dismissal. Events reported from a WorkExecutor task are
 * polled with awaitEvent. The helper is a singleton, so each test clears it by reflection before
 * resetting the platform's fields.
 */
package app.consent;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;

import com.common.game.UaTrack;
import com.common.route.privacy.NewGDPRDelegate;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import analytics.AnalyticsService;

@RunWith(RobolectricTestRunner.class)
public class UmpConsentHelperTest {
    private final List<String> results = new ArrayList<>();
    /**
     * Every delegate call is appended, so a second answer for one request would show up as an
     * extra entry.
     */
    private final NewGDPRDelegate delegate = (reqId, code, msg) -> results.add(reqId + " " + code + " " + msg);
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        newHelper();
        UserMessagingPlatform.reset();
        AnalyticsService.clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The helper is a singleton; a new one reads the settings and the stored flags afresh. */
    private static UmpConsentHelper newHelper() throws Exception {
        Field instance = UmpConsentHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // With the static field set to null, getInstance builds a new helper.
        instance.set(null, null);
        return UmpConsentHelper.getInstance();
    }

    /** Waits for an event that a WorkExecutor task reports. */
    private static void awaitEvent(String id, String key, Object value) throws InterruptedException {
        // Polls for about five seconds, 500 times at 10 ms, and on failure lists every event seen.
        for (int i = 0; i < 500; i++) {
            for (AnalyticsService.Event e : AnalyticsService.getEvents()) {
                if (e.eventId.equals(id) && value.equals(e.properties.get(key))) {
                    return;
                }
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no event " + id + " " + key + "=" + value + " in " + AnalyticsService.getEvents());
    }

    /** The launch flow with a form required: the request is answered, then the user answers the form. */
    private void requestWithForm(String userAnswer) throws Exception {
        UserMessagingPlatform.formRequired = true;
        UserMessagingPlatform.userPurposeConsents = userAnswer;
        UmpConsentHelper.getInstance().requestConsentIfNeeded(activity, delegate);
        shadowOf(getMainLooper()).runOneTask(); // the request's answer: the form is shown
        awaitEvent("", "", 1);                  // SuccessTask: duration reported, "form shown" status reported
        shadowOf(getMainLooper()).idle();       // the user answers, the form is dismissed
        assertEquals(1, UserMessagingPlatform.formsShown);
        assertEquals(Arrays.asList("0 0 onConsentFormDismissed"), results);
        awaitEvent("gdpr_ump_request_duration", "result", "success");
        awaitEvent("", "result", userAnswer);   // the launch form's answer
        // the tag consent holds whether a consent form is available, as the code sets it
        assertEquals(Boolean.TRUE, UaTrack.getTagConsent());
    }

    @Test
    public void formRequiredUserAgrees() throws Exception {
        requestWithForm("1");
        // A new helper reads the stored flags, so the user's agreement must have been saved.
        UmpConsentHelper stored = newHelper();
        assertTrue(stored.isUmpConsentGranted(activity));
        assertTrue(stored.isTagConsentGranted(activity));
    }

    @Test
    public void formRequiredUserRefuses() throws Exception {
        requestWithForm("0");
        UmpConsentHelper stored = newHelper();
        assertFalse(stored.isUmpConsentGranted(activity));
        // Refusing leaves UMP consent not granted, while the tag consent still holds.
        assertTrue(stored.isTagConsentGranted(activity));
    }

    @Test
    public void requestFails() throws Exception {
        UserMessagingPlatform.request = UserMessagingPlatform.FAILS;
        UmpConsentHelper.getInstance().requestConsentIfNeeded(activity, delegate);
        shadowOf(getMainLooper()).idle();
        // A failed request tells the delegate once and reports the duration with result fail.
        assertEquals(Arrays.asList("0 0 onConsentInfoUpdateFailure"), results);
        awaitEvent("gdpr_ump_request_duration", "result", "fail");
    }

    @Test
    public void noAnswerTimesOutAndNoActivityIsToldAndTheNextAnswerIsHeard() {
        Context app = RuntimeEnvironment.getApplication();
        // Given the application context instead of an activity, the helper answers at once.
        UmpConsentHelper.getInstance().requestConsentIfNeeded(app, delegate);
        UserMessagingPlatform.request = UserMessagingPlatform.NEVER_ANSWERS;
        UmpConsentHelper.getInstance().requestConsentIfNeeded(activity, delegate);
        // With no answer, nothing more is told by 2999 ms, and the timeout has been told by 7999
        // ms.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2999));
        assertEquals(Arrays.asList("0 0 Activity 为空"), results);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(Arrays.asList("0 0 Activity 为空", "0 0 Timeout"), results);
        UserMessagingPlatform.request = UserMessagingPlatform.FAILS;
        // The timed-out request does not block the next one, whose failure is heard.
        UmpConsentHelper.getInstance().requestConsentIfNeeded(activity, delegate);
        shadowOf(getMainLooper()).idle();
        assertEquals(Arrays.asList("0 0 Activity 为空", "0 0 Timeout", "0 0 onConsentInfoUpdateFailure"), results);
    }

    @Test
    public void privacyOptionsFormGivesRequestIdWithDismissal() throws Exception {
        UmpConsentHelper.getInstance().showPrivacyOptions(activity, 7, "", delegate);
        shadowOf(getMainLooper()).idle();
        // The second options form fails with this error, whose code and message reach the delegate
        // with request id 8.
        UserMessagingPlatform.formError = new FormError(3, "privacy options not required");
        UmpConsentHelper.getInstance().showPrivacyOptions(activity, 8, "", delegate);
        shadowOf(getMainLooper()).idle();
        assertEquals(2, UserMessagingPlatform.formsShown);
        assertEquals(Arrays.asList("7 0 onConsentFormDismissed", "8 3 privacy options not required"), results);
        awaitEvent("", "", 2);
        awaitEvent("", "name", "game");
    }

    @Test
    public void skipFlagFromSettingsSkipsRequest() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putBoolean("", true);
        // The flag is set before newHelper because a new helper reads the settings when built.
        // With it set, the request is skipped, the delegate is told, and no form is shown even
        // after five seconds.
        newHelper().requestConsentIfNeeded(activity, delegate);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(Arrays.asList("0 0 northwind proj, skip."), results);
        assertEquals(0, UserMessagingPlatform.formsShown);
    }
}
