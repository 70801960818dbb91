/*
 * Takes the account provider from ServiceLocator and runs it through a login without UI, a
 * user-data upload and read, and a logout. It then does a phone login through the login screens,
 * tapping views found by tag, text or hint. After each step, heard polls GameHost's received list
 * in real time for the callback key that step should produce, because replies arrive from another
 * thread. The screen part is posted to the decor view so it starts only once the game screen is
 * up.
 */
package com.common.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import accountserver.AccountServer;

import java.time.Duration;

import com.common.account.utils.LoginFormat;
import com.common.route.account.AccountLoginProvider;

import game.GameHost;

import service.ServiceLocator;

/** The game's login: logs in without UI, stores and reads back user data, logs out, then logs in through the login screens; prints what the game heard. */
public class LoginExample {
    public static void show(Activity activity) {
        // the account server stand-in knows this player
        AccountServer.addAccount("player1", "secret");
        AccountLoginProvider account = ServiceLocator.getInstance().getService(AccountLoginProvider.class);
        // Called before any login entry, with the activity that the login screens attach to.
        account.initInGameFirstSceneLoadEnd(activity);
        // the token's hidden key is the device id's too (README): without clearing, the device id set
        // above would be taken for a stored token, refused, and the game would hear "offline"
        account.serverLoginClearInfoStatic();
        GameActivity.print("login types", account.serverLoginSupportItemInfo());
        // Clearing the received list first means each heard lookup below finds only callbacks from
        // this run.
        GameHost.clear();
        account.serverNoUiLoginApp("player1", "secret", LoginFormat.ACCOUNT.getLoginType());
        GameActivity.print("game heard", heard("2"));
        GameActivity.print("login state", account.serverLoginState());
        GameActivity.print("user info", account.serverLoginGetUserInfo(true));
        account.serverLoginUploadData("level", "7", false);
        GameActivity.print("game heard", heard("9"));
        account.serverLoginGetData("level");
        GameActivity.print("game heard", heard("10"));
        account.serverLoginExit();
        GameActivity.print("game heard", heard("6"));
        GameActivity.print("login state", account.serverLoginState());
        // Posted to the decor view, so showScreens runs from the main looper after the screen is
        // shown.
        activity.getWindow().getDecorView().post(() -> showScreens(activity, account));
    }

    /** Once the game's screen is up: shows the login chooser on it and logs in by phone with the code the server sent. */
    private static void showScreens(Activity activity, AccountLoginProvider account) {
        GameHost.clear();
        account.serverLoginApp();
        tap(activity, "phone");
        ((EditText) find(activity.getWindow().getDecorView(), "Phone number")).setText("5550100");
        tap(activity, "Send code");
        // Polls at most 500 times with 10 ms sleeps, about 5 s, until the server has sent a code
        // for this number; the code is then read again and may be null if none arrived.
        for (int i = 0; i < 500 && AccountServer.sentCode(3, "5550100") == null; i++) {
            try {
                Thread.sleep(10); // real time: the code is sent on another thread (SystemClock.sleep only moves Robolectric's clock)
            } catch (InterruptedException e) {
                break;
            }
        }
        ((EditText) find(activity.getWindow().getDecorView(), "Code")).setText(AccountServer.sentCode(3, "5550100"));
        tap(activity, "Log in");
        GameActivity.print("game heard", heard("1"));
        shadowOf(Looper.getMainLooper()).idle();
        // Searched after idling; true means a view tagged loading_main_tag is still attached.
        GameActivity.print("login screens left open", find(activity.getWindow().getDecorView(), "loading_main_tag") != null);
        GameActivity.print("login state", account.serverLoginState());
    }

    private static void tap(Activity activity, String text) {
        // lets the screen lay out what was just shown
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        find(activity.getWindow().getDecorView(), text).performClick();
    }

    /** The view whose tag, text or hint that is (the one on top first). */
    private static View find(View view, String text) {
        // The tag, text and hint go through String.valueOf or equals, so a view with no hint or
        // tag never matches an ordinary string.
        if (text.equals(view.getTag()) || view instanceof TextView
                && (text.equals(String.valueOf(((TextView) view).getText())) || text.equals(String.valueOf(((TextView) view).getHint())))) {
            return view;
        }
        // Children are searched from last to first, and a plain View starts at -1, which skips the
        // loop.
        for (int i = view instanceof ViewGroup ? ((ViewGroup) view).getChildCount() - 1 : -1; i >= 0; i--) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Waits up to 5 s for the game to hear the callback key; gives what it heard. */
    private static Object heard(String key) {
        // Up to 500 polls of 10 ms; the first received entry with the key is returned, and an
        // interrupt stops the wait early.
        for (int i = 0; i < 500; i++) {
            for (GameHost.Received r : GameHost.getReceived()) {
                if (r.key.equals(key)) {
                    return r;
                }
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                break;
            }
        }
        // A string instead of null, so the print names the key that never arrived.
        return "nothing for " + key;
    }
}
