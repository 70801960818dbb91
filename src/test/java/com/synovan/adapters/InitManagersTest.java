/*
 * Checks that the Unity and Fyber init managers pass the consent stored by the consent flow to
 * their SDKs, then report success or failure. consent() resets the singletons and the fake SDK
 * state, then writes the stored TCF gdprApplies flag and the UMP choice. init() runs both
 * managers, waits for both callbacks and returns what each SDK was told. Four cases cover no
 * consent flow, consent given or refused where GDPR applies, and GDPR not applying; a last case
 * makes both SDKs reject the app id.
 */
package com.synovan.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.preference.PreferenceManager;

import com.common.common.utils.SharedPreferencesUtil;
import com.fyber.inneractive.sdk.external.InneractiveAdManager;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.metadata.MetaData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.consent.UmpConsentHelper;
import testsupport.AdEvents;
import testsupport.Sdk;

@RunWith(RobolectricTestRunner.class)
public class InitManagersTest {
    /**
     * Both managers' callbacks write here, and the asserts expect Unity's entry before Fyber's.
     */
    private final List<String> heard = new ArrayList<>();
    private final SdkInitCallbacks.InitListener listener = new SdkInitCallbacks.InitListener() {
        public void onInitSucceed(Object o) {
            heard.add("ok");
        }

        public void onInitFail(Object o) {
            heard.add("fail " + o);
        }
    };

    /** The consent the consent flow stored: gdprApplies null for no flow, and the user's UMP consent. */
    private void consent(Integer gdprApplies, boolean agrees) {
        // Resetting all three singletons makes each case start from a fresh init that reads the
        // newly stored values.
        Sdk.reset(UmpConsentHelper.class, "instance");
        Sdk.reset(UnityInitManager.class, "instance");
        Sdk.reset(FyberInitManager.class, "instance");
        MetaData.committed.clear();
        InneractiveAdManager.gdprConsent = null;
        // With null nothing is written; null is used only in the first case, before any value has
        // been stored.
        if (gdprApplies != null) {
            PreferenceManager.getDefaultSharedPreferences(Sdk.app()).edit().putInt("IABTCF_gdprApplies", gdprApplies).commit();
        }
        // The UMP choice is stored under an empty tag. Where gdprApplies is 1 it decides true or
        // false; with 0 the SDKs are told nothing.
        SharedPreferencesUtil.getInstance().setBooleanWithTag("", "ump_user_consent", agrees);
    }

    /** Inits both SDKs and gives what each was told: Unity's gdpr.consent and Fyber's consent. */
    private List<Object> init(String id) {
        UnityInitManager.getInstance().initSDK(Sdk.app(), id, listener);
        FyberInitManager.getInstance().initSDK(Sdk.app(), id, listener);
        // Both inits answer asynchronously, so the test polls until both callbacks have arrived.
        AdEvents.until(() -> heard.size() == 2);
        assertEquals(Arrays.asList("ok", "ok"), heard);
        // These two checks hold in every case, whatever consent was stored.
        assertEquals(false, MetaData.committed.get("user.nonbehavioral")); // no user is age-restricted
        assertFalse(InneractiveAdManager.coppa);
        List<Object> told = Arrays.asList(MetaData.committed.get("gdpr.consent"), InneractiveAdManager.gdprConsent);
        // Cleared so that the next call's wait for two entries counts only its own callbacks.
        heard.clear();
        return told;
    }

    @Test
    public void initWritesTheStoredConsentThenInitsAndTellsSuccessOrFailure() {
        consent(null, false);
        assertEquals(Arrays.asList(true, true), init("app-1")); // no consent flow: consent by default
        consent(1, true);
        assertEquals(Arrays.asList(true, true), init("app-1"));
        consent(1, false);
        assertEquals(Arrays.asList(false, false), init("app-1"));
        consent(0, false);
        assertEquals(Arrays.asList(null, null), init("app-1")); // outside the EEA: nothing written

        // Makes the id fail in both fake SDKs; the expected messages differ: Unity names the
        // invalid game id, while Fyber gives an INVALID_APP_ID code.
        UnityAds.failing.add("app-bad");
        InneractiveAdManager.failing.add("app-bad");
        consent(0, true);
        UnityInitManager.getInstance().initSDK(Sdk.app(), "app-bad", listener);
        FyberInitManager.getInstance().initSDK(Sdk.app(), "app-bad", listener);
        AdEvents.until(() -> heard.size() == 2);
        assertEquals(Arrays.asList("fail invalid game id app-bad", "fail INVALID_APP_ID"), heard);
    }
}
