/*
 * Checks which helper GameCallbackHelper.getInstance picks for the APP_TYPE meta-data and what
 * each callback hands to GameHost. Nested UserApp subclasses, chosen per test through @Config, set
 * the app type by writing the meta-data before the app's own onCreate runs. Tests without @Config
 * use the plain app and get DefaultCallbackHelper. The chosen helper is kept, so tearDown releases
 * it and each test picks afresh.
 */
package app.callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.common.common.AppType;
import com.common.common.UserApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import game.GameHost;

@RunWith(RobolectricTestRunner.class)
public class GameCallbackHelperTest {
    /** The host app as built with the manifest meta-data APP_TYPE set to c_game. */
    public static class CGameApp extends UserApp {
        @Override
        public void onCreate() {
            // Written before super.onCreate so the type is already in the meta-data when the app's
            // start code runs.
            putAppType(this, AppType.C_GAME_APP);
            super.onCreate();
        }
    }

    /** The host app as built with APP_TYPE u3d_game. */
    public static class U3dGameApp extends UserApp {
        @Override
        public void onCreate() {
            putAppType(this, AppType.U3D_GAME_APP);
            super.onCreate();
        }
    }

    static void putAppType(UserApp app, String type) {
        // Robolectric's mutable package info is edited in place, so later meta-data reads for this
        // package see the value.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("APP_TYPE", type);
    }

    @Before
    public void setUp() {
        GameHost.clear();
    }

    @After
    public void tearDown() {
        // the helper is picked once; releasing it lets the next test's app type pick again
        GameCallbackHelper.getInstance().releasePlatform();
    }

    private static GameHost.Received last() {
        // The latest message; throws if the game has received none.
        List<GameHost.Received> all = GameHost.getReceived();
        return all.get(all.size() - 1);
    }

    @Test
    public void defaultTypeDeliversMapsNullAndLists() {
        GameCallbackHelper helper = GameCallbackHelper.getInstance();
        assertSame(DefaultCallbackHelper.class, helper.getClass());

        // On the default type, code -1 reaches the game as 0 under key "11", with the user info
        // string passed through unchanged.
        helper.loginCallback2(-1, "{\"id\":7}");
        GameHost.Received login = last();
        assertEquals("11", login.key);
        assertEquals(0, login.param.get("code"));
        assertEquals("{\"id\":7}", login.param.get("userInfo"));

        // Key "102" carries no parameter map.
        helper.backKeyBoardCallback();
        assertEquals("102", last().key);
        assertNull(last().param);

        List<Map<String, String>> list = Collections.singletonList(Collections.singletonMap("sku", "gem_1"));
        // A list travels in the record's list field as the very same object, not inside param.
        helper.startRestoreStaticCallback2(list);
        assertEquals("26", last().key);
        assertSame(list, last().list);
    }

    @Test
    @Config(application = CGameApp.class)
    public void cGameTypeGetsGameAppHelper() {
        GameCallbackHelper helper = GameCallbackHelper.getInstance();
        assertTrue(helper instanceof GameAppCallbackHelper);

        // The game-app helper also turns -1 into 0.
        helper.loginCallback2(-1, "{}");
        assertEquals("11", last().key);
        assertEquals(0, last().param.get("code"));
    }

    @Test
    @Config(application = U3dGameApp.class)
    public void u3dTypeKeepsLoginCodeMinusOne() {
        GameCallbackHelper.getInstance().loginCallback2(-1, "{}");
        // The u3d helper passes -1 through unchanged.
        assertEquals(-1, last().param.get("code"));
    }

    @Test
    public void interstitialAddsActionTimeAndAdValueCarriesTheGameParam() {
        long before = System.currentTimeMillis();
        // actionTime is stamped when the callback runs, so it falls between the time taken before
        // the call and the time after it.
        GameCallbackHelper.getInstance().showInterstitialResultCallback2(1);
        GameHost.Received shown = last();
        assertEquals("64", shown.key);
        assertEquals(1, shown.param.get("result"));
        long actionTime = (Long) shown.param.get("actionTime");
        assertTrue(actionTime >= before && actionTime <= System.currentTimeMillis());

        HashMap<String, Object> gameParam = new HashMap<>();
        gameParam.put("level", 3);
        // The ad value message holds exactly three entries: adzCode, revenue and the caller's own
        // gameParam map.
        GameCallbackHelper.getInstance().adValueCallback("adz_1", 0.25, gameParam);
        GameHost.Received value = last();
        assertEquals("68", value.key);
        assertEquals("adz_1", value.param.get("adzCode"));
        assertEquals(0.25, (Double) value.param.get("revenue"), 0);
        assertSame(gameParam, value.param.get("gameParam"));
        assertEquals(3, value.param.size());
    }
}
