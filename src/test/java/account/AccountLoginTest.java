/*
 * Drives the account provider that ServiceLocator hands out through its calls without UI, and
 * checks what GameHost receives, the provider's login state and the analytics events. The account
 * server holds one user, ann with password pw. Each test starts from a cleared provider, server,
 * GameHost and analytics log, so the messages and events it sees are its own. The account calls
 * answer on another thread, so results are read through heard. heard polls until a message with
 * the key arrives, then clears GameHost, so the next heard sees only newer messages.
 */
package account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import accountserver.AccountServer;
import analytics.AnalyticsService;

import com.common.account.utils.LoginFormat;
import com.common.common.utils.UnionIdUtils;
import com.common.route.account.AccountLoginProvider;
import com.google.gson.JsonParser;

import game.GameHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;
import java.util.function.BooleanSupplier;

import service.ServiceLocator;
import testsupport.Sdk;

/** The account jobs through the provider the start registers, against the account server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountLoginTest {
    private static final String ACCOUNT = LoginFormat.ACCOUNT.getLoginType();
    private AccountLoginProvider account;

    @Before
    public void setUp() {
        account = ServiceLocator.getInstance().getService(AccountLoginProvider.class);
        account.serverLoginClearInfoStatic();
        AccountServer.clear();
        AccountServer.addAccount("ann", "pw");
        GameHost.clear();
        AnalyticsService.clear();
    }

    /**
     * Polls every 10 ms, at most 500 times, so a condition still false after about five seconds
     * fails the test.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Waits for the game to hear the key, and gives what it heard then forgets it. */
    private static Map<String, Object> heard(String key) throws InterruptedException {
        await(() -> GameHost.getReceived().stream().anyMatch(r -> r.key.equals(key)));
        Map<String, Object> param = GameHost.getReceived().stream().filter(r -> r.key.equals(key)).findFirst().get().param;
        // Clearing drops every message received so far, not just this one, so a test must read all
        // it needs from one key before asking for the next.
        GameHost.clear();
        return param;
    }

    /**
     * Logs ann in with the right password and expects state "1" under key "2"; the tests use it to
     * start every session.
     */
    private void login() throws InterruptedException {
        account.serverNoUiLoginApp("ann", "pw", ACCOUNT);
        assertEquals("1", heard("2").get("state"));
    }

    @Test
    public void noUiLoginKeepsTheUserOrTellsTheWrongPassword() throws Exception {
        // A wrong password gets state "2" and leaves the provider logged out, with
        // serverLoginState 0.
        account.serverNoUiLoginApp("ann", "nope", ACCOUNT);
        assertEquals("2", heard("2").get("state"));
        assertEquals(0, account.serverLoginState());
        login();
        assertEquals(1, account.serverLoginState());
        String user = account.serverLoginGetUserInfo(true);
        assertEquals("ann", JsonParser.parseString(user).getAsJsonObject().getAsJsonArray("accountInfo")
                .get(0).getAsJsonObject().get("openId").getAsString());
        // Right after the login, passing false returns the same text as passing true.
        assertEquals(user, account.serverLoginGetUserInfo(false));
    }

    @Test
    public void loginByTypeAndWithTheStoredToken() throws Exception {
        assertEquals(4, JsonParser.parseString(account.serverLoginSupportItemInfo()).getAsJsonArray().size());
        // A fixed device id is set before the login by type 2, and the user info it leads to is
        // marked with visitorFlag true.
        UnionIdUtils.setDeviceId(Sdk.app(), "device-7");
        account.serverLoginAppOtherType(2);
        assertEquals("1", heard("2").get("state"));
        String guest = account.serverLoginGetUserInfo(true);
        assertTrue(guest.contains("\"visitorFlag\":true"));
        // no name or password: only the stored token logs the same user in again
        account.loginComStatic(0, ACCOUNT);
        assertEquals("1", heard("2").get("state"));
        assertEquals(JsonParser.parseString(guest).getAsJsonObject().get("userId"),
                JsonParser.parseString(account.serverLoginGetUserInfo(true)).getAsJsonObject().get("userId"));
    }

    @Test
    public void logoutAndCancellationClearTheSession() throws Exception {
        // With no session, neither exit nor cancellation sends the game anything.
        account.serverLoginExit();
        account.doAccountLoginOff();
        assertTrue(GameHost.getReceived().isEmpty());
        login();
        account.serverLoginExit();
        heard("6");
        assertEquals(0, account.serverLoginState());
        login();
        // Cancelling the account answers key "16" with code 1 and logs out; the same name and
        // password then get state "2", so the account is gone from the server.
        account.doAccountLoginOff();
        assertEquals(1, heard("16").get("code"));
        assertEquals(0, account.serverLoginState());
        account.serverNoUiLoginApp("ann", "pw", ACCOUNT);
        assertEquals("2", heard("2").get("state"));
    }

    @Test
    public void userDataGoesUpAndComesBackOnBothPaths() throws Exception {
        login();
        // The plain and 1_5 methods report on the same keys: "9" with code 1 for the upload, "10"
        // carrying the value read back.
        account.serverLoginUploadData("level", "7", false);
        assertEquals(1, heard("9").get("code"));
        account.serverLoginGetData("level");
        assertEquals("7", heard("10").get("value"));
        account.serverLoginUploadData1_5("coins", "30", true);
        assertEquals(1, heard("9").get("code"));
        account.serverLoginGetData1_5("coins");
        assertEquals("30", heard("10").get("value"));
        // A key never uploaded comes back on key "10" with code 0.
        account.serverLoginGetData("unknown");
        assertEquals(0, heard("10").get("code"));
    }

    @Test
    public void userDataIsNotPulledBeforeLogin() throws Exception {
        account.serverLoginGetData("level");
        assertEquals(0, heard("10").get("code"));
    }

    @Test
    public void aRefusedTokenSendsTheGameOffline() throws Exception {
        login();
        // Once the server refuses the stored token, the next data read sends key "4" and drops the
        // login state to 0.
        AccountServer.expireTokens();
        account.serverLoginGetData("level");
        heard("4");
        assertEquals(0, account.serverLoginState());
    }

    @Test
    public void eachStepReportsItsLoginEvent() throws Exception {
        account.serverNoUiLoginApp("ann", "nope", ACCOUNT);
        heard("2");
        login();
        account.serverLoginExit();
        // Analytics events may arrive after the game messages, so the test waits for all three:
        // the wrong password, the login and the exit, in that order.
        await(() -> AnalyticsService.getEvents().size() == 3);
        assertEquals("wrong account or password", AnalyticsService.getEvents().get(0).properties.get("error_msg"));
        assertEquals("ann", AnalyticsService.getEvents().get(1).properties.get("_open_id"));
    }
}
