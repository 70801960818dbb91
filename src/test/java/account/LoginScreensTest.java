/*
 * Opens the login screens on a Robolectric activity through the provider, finds views by tag, text
 * or hint and clicks them as a user would. It checks the messages GameHost receives and which
 * screens stay shown. Login work answers on another thread while screens are posted to the main
 * looper, so await runs the main looper in 10 ms steps between short sleeps until a condition
 * holds. LoginProcessor is a singleton kept across tests, so setUp clears two of its fields by
 * reflection, along with the provider, server and GameHost state, before building a fresh
 * activity.
 */
package account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import accountserver.AccountServer;

import app.login.LoginView;
import app.login2.LoginProcessor;

import com.common.account.view.ViewManager;
import com.common.common.utils.UnionIdUtils;
import com.common.route.account.AccountLoginProvider;
import com.google.gson.JsonParser;

import game.GameHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import service.ServiceLocator;

/** The login screens on the game's activity, through the provider the start registers, against the account server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginScreensTest {
    private AccountLoginProvider account;
    private Activity activity;

    @Before
    public void setUp() {
        account = ServiceLocator.getInstance().getService(AccountLoginProvider.class);
        account.serverLoginClearInfoStatic();
        // Without this, state left on the shared LoginProcessor by an earlier test would carry
        // into this test's first login.
        ReflectionHelpers.setField(LoginProcessor.getInstance(), "lastLoginTime", 0L);
        ReflectionHelpers.setField(LoginProcessor.getInstance(), "loginInProgress", false);
        AccountServer.clear();
        GameHost.clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Runs the UI thread until the condition holds (the account server answers on its own thread). */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // Each of the at most 500 rounds moves the main looper's clock 10 ms on, so about five
        // seconds of posted UI work can run before the assertion fails.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(5);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Waits for the game to hear the key; gives what it heard then and forgets it. */
    private static Map<String, Object> heard(String key) throws InterruptedException {
        await(() -> GameHost.getReceived().stream().anyMatch(r -> r.key.equals(key)));
        Map<String, Object> param = GameHost.getReceived().stream().filter(r -> r.key.equals(key)).findFirst().get().param;
        // Clears every received message, so the next heard only matches messages that arrive
        // afterwards.
        GameHost.clear();
        return param;
    }

    /**
     * Searches from the window's decor view, so any screen added to the activity's view tree is
     * found.
     */
    private View find(String tagOrText) {
        return find(activity.getWindow().getDecorView(), tagOrText);
    }

    /** The shown view (the top one first) whose tag, text or hint that is. */
    private static View find(View view, String tagOrText) {
        // A match that is not shown gives null for this branch without searching its children; the
        // parent then goes on to its other children.
        if (tagOrText.equals(view.getTag()) || view instanceof TextView && (tagOrText.equals(String.valueOf(((TextView) view).getText()))
                || tagOrText.equals(String.valueOf(((TextView) view).getHint())))) {
            return view.isShown() ? view : null;
        }
        // Children are walked from last to first, so the view on top wins when two match; a view
        // that is not a group starts at -1 and skips the loop.
        for (int i = view instanceof ViewGroup ? ((ViewGroup) view).getChildCount() - 1 : -1; i >= 0; i--) {
            View found = find(((ViewGroup) view).getChildAt(i), tagOrText);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private void click(String text) throws InterruptedException {
        // Waiting until the view is shown covers screens that appear only after a posted step;
        // idling afterwards runs the work the click posts.
        await(() -> find(text) != null);
        find(text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** In the open chooser: picks phone, has a code sent to the number and logs in with it (or with the wrong code). */
    private void phoneLogin(String number, boolean rightCode) throws InterruptedException {
        click("phone");
        ((EditText) find("Phone number")).setText(number);
        click("Send code");
        // The right code is read back from the account server once it has recorded one for this
        // number; the wrong code is "0".
        await(() -> AccountServer.sentCode(3, number) != null);
        ((EditText) find("Code")).setText(rightCode ? AccountServer.sentCode(3, number) : "0");
        click("Log in");
    }

    private void login() throws InterruptedException {
        // Registers ann and logs in without UI using login type "1", expecting state "1" under key
        // "2".
        AccountServer.addAccount("ann", "pw");
        account.serverNoUiLoginApp("ann", "pw", "1");
        assertEquals("1", heard("2").get("state"));
    }

    @Test
    public void theChooserLogsInByPhoneOrTellsTheGameItWasClosed() throws Exception {
        account.serverLoginApp();
        click("Close");
        // Closing the chooser sends key "1" with type 0 and removes the loading screen.
        assertEquals(0, heard("1").get("type"));
        assertNull(find("loading_main_tag"));
        // Cleared again so the second serverLoginApp starts from the same LoginProcessor state as
        // the first.
        ReflectionHelpers.setField(LoginProcessor.getInstance(), "lastLoginTime", 0L);
        account.serverLoginApp();
        click("email");
        ((EditText) find("E-mail address")).setText("ann@example.com");
        click("Send code");
        // The e-mail path is followed only until the server records a code; Back then returns to
        // the chooser for the phone path.
        await(() -> AccountServer.sentCode(4, "ann@example.com") != null);
        click("Back");
        phoneLogin("5550009", false);
        // A wrong code sends type 2, shows the error text over the phone form and takes the
        // loading box away, leaving the user on the form to try again.
        assertEquals(2, heard("1").get("type"));
        await(() -> find("wrong account or password") != null && find("phone_login_tag") != null);
        assertNull(find("loading_login_tag"));
        phoneLogin("5550001", true);
        assertEquals(1, heard("1").get("type"));
        // After the right code every login screen closes; each tag is awaited in turn because they
        // may close one after another.
        for (String tag : new String[]{"phone_login_tag", "loading_main_tag", "loading_login_tag", "login_status_tag"}) {
            await(() -> find(tag) == null);
        }
        assertEquals(1, account.serverLoginState());
    }

    @Test
    public void theUserCenterClosesSwitchesLogsOutAndCancelsTheAccount() throws Exception {
        login();
        account.serverLoginShowUserCenter();
        click("Close");
        // Closing the user center sends key "8".
        heard("8");
        account.serverLoginShowUserCenter();
        click("Switch account");
        // Switch account replaces the user center with the chooser, and the test closes that
        // chooser before going on.
        await(() -> find("loading_main_tag") != null && find("user_security_tag") == null);
        click("Close");
        account.serverLoginShowUserCenter();
        click("Log out");
        // Cancel dismisses only the confirmation, so Log out is clicked again before Confirm ends
        // the session with key "6".
        click("Cancel");
        click("Log out");
        click("Confirm");
        heard("6");
        await(() -> find("user_security_tag") == null && find("login_out_tag") == null);
        assertEquals(0, account.serverLoginState());
        login();
        account.serverLoginShowUserCenter();
        click("Cancel account");
        click("Confirm");
        // The first Confirm leads to the cancellation screen rather than cancelling; that screen's
        // own Cancel account button sends key "16", and OK then closes every cancellation and user
        // center screen.
        assertNotNull(find("Cancellation_out_tag"));
        click("Cancel account");
        assertEquals(1, heard("16").get("code"));
        click("OK");
        for (String tag : new String[]{"Cancellation_Check_tag", "Cancellation_out_tag", "user_security_tag", "cancellation_success_tag"}) {
            assertNull(tag, find(tag));
        }
    }

    @Test
    public void anExpiredTokenOffersToLogInAgain() throws Exception {
        login();
        AccountServer.expireTokens();
        account.serverLoginGetData("level");
        heard("4");
        // The expired token shows an offer to log in again, which opens the chooser; after a phone
        // login with type 1 that offer is gone.
        click("Log in again");
        phoneLogin("5550003", true);
        assertEquals(1, heard("1").get("type"));
        assertNull(find("login_offsite_tag"));
    }

    @Test
    public void bindingAnAccountAnotherUserHoldsOffersToLogInToIt() throws Exception {
        // Another user holds the phone number first, by logging in with it directly on the account
        // server; holder is that login's JSON answer.
        AccountServer.sendCode(3, "5550002");
        String holder = AccountServer.login(3, "5550002", AccountServer.sentCode(3, "5550002"));
        UnionIdUtils.setDeviceId(activity, "device-7");
        account.serverLoginAppOtherType(2);
        assertEquals("1", heard("2").get("state"));
        // Binding from the guest session to the held number ends on a screen with two choices: Use
        // another account goes back to the chooser, and Log in to it switches to the holder.
        account.serverTouristBindThridLogin();
        phoneLogin("5550002", true);
        click("Use another account");
        await(() -> find("loading_main_tag") != null && find("bind_fail_exist_account") == null);
        phoneLogin("5550002", true);
        click("Log in to it");
        assertEquals(1, heard("1").get("type"));
        // The holder's userId sits under data in the server's login answer and must appear in the
        // user info after the switch.
        String userId = JsonParser.parseString(holder).getAsJsonObject().getAsJsonObject("data").get("userId").getAsString();
        assertTrue(account.serverLoginGetUserInfo(true).contains(userId));
    }

    @Test
    public void thePhoneFormMovesUpOverTheKeyboardAndBack() throws Exception {
        account.serverLoginApp();
        click("phone");
        View form = ((ViewGroup) find("phone_login_tag")).getChildAt(0);
        ShadowDisplay display = shadowOf(ShadowDisplay.getDefaultDisplay());
        // After a global layout, a shorter display reads as the keyboard covering part of the
        // screen. 500 ms of idling lets the form's move finish before its translation is checked,
        // and the taller height brings it back to 0.
        display.setHeight(270);
        activity.getWindow().getDecorView().getViewTreeObserver().dispatchOnGlobalLayout();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(form.getTranslationY() < 0);
        display.setHeight(470);
        activity.getWindow().getDecorView().getViewTreeObserver().dispatchOnGlobalLayout();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(0f, form.getTranslationY(), 0f);
    }

    @Test
    public void theLoadingBoxShownAgainIsStillOneBox() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        LoginView loading = ViewManager.getInstance().showView("loading_login_tag");
        int shown = content.getChildCount();
        // Showing the error on the loading box that is already shown must not add another box to
        // the content view or another child to the box.
        loading.showError("");
        assertEquals(shown, content.getChildCount());
        assertEquals(1, ((ViewGroup) loading).getChildCount());
    }

    @Test
    public void withNoActivityTheScreensAnswerAsClosed() throws Exception {
        // With the activity finished, opening the chooser answers at once as closed with type 0,
        // and the user center answers with key "8".
        activity.finish();
        account.serverLoginApp();
        assertEquals(0, heard("1").get("type"));
        login();
        account.serverLoginShowUserCenter();
        heard("8");
    }
}
