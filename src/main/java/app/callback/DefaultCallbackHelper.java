/*
 * The default GameCallbackHelper: map callbacks go to GameHost.callGame and list callbacks to
 * GameHost.callGameWithList. The platform hooks only log, store a state or compare versions.
 * Readiness means being the helper's shared instance, which releasePlatform clears under the
 * GameCallbackHelper class lock.
 */
package app.callback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import game.GameHost;

/**
 * The callback helper for every app type but C_GAME_APP: hands each callback's key and map (or
 * list) to the game as they are, a null map included.
 */
public class DefaultCallbackHelper extends GameCallbackHelper {
	/**
	 * checkPlatformSupport accepts any version up to this one: 1 gives 1, and 2 gives 0.
	 */
	private static final int PLATFORM_VERSION = 1;

	/**
	 * Only stored by setPlatformState and returned by getPlatformState.
	 */
	private int platformState;

	@Override
	public int handlePlatformError(int errCode, String errMsg) {
		logDebug("handlePlatformError, errCode:" + errCode + ",errMsg:" + errMsg);
		// The error is logged and its code is handed back unchanged.
		return errCode;
	}

	@Override
	public void setPlatformState(int state) {
		platformState = state;
	}

	@Override
	public void onPlatformResultCallback(String tag, int code, String msg) {
		logDebug("onPlatformResultCallback, tag:" + tag + ",code:" + code + ",msg:" + msg);
	}

	@Override
	public void onPlatformEventCallback(String tag, String msg) {
		logDebug("onPlatformEventCallback, tag:" + tag + ",msg:" + msg);
	}

	@Override
	public int getPlatformState() {
		return platformState;
	}

	@Override
	public void onPlatformMessage(String msg) {
		logDebug("onPlatformMessage, msg:" + msg);
	}

	/**
	 * Drops this helper, so the next getInstance builds one again for the app type it then reads.
	 */
	@Override
	public void releasePlatform() {
		synchronized (GameCallbackHelper.class) {
			// The identity check means releasing a helper that is no longer the shared instance
			// leaves the current one in place.
			if (instance == this) {
				instance = null;
			}
		}
	}

	@Override
	public boolean isPlatformReady() {
		// True while this object is the shared instance, and false after releasePlatform.
		return instance == this;
	}

	@Override
	public int getPlatformVersion() {
		return PLATFORM_VERSION;
	}

	@Override
	public int checkPlatformSupport(int version) {
		return version <= PLATFORM_VERSION ? 1 : 0;
	}

	@Override
	protected void dispatchCallback(String key, HashMap<String, Object> param) {
		GameHost.callGame(key, param);
	}

	@Override
	protected void dispatchListCallback(String key, List<Map<String, String>> list) {
		GameHost.callGameWithList(key, list);
	}
}
