/*
 * Turns the results of game data upload and download into GameCallbackHelper calls for the game,
 * passing 1 on success and 0 on failure along with the key. A failed download sends an empty
 * string as the value. One shared instance serves every request, so it holds no per-request state.
 */
package game.login;

import callback.DocCallback;

import app.callback.GameCallbackHelper;

import com.common.account.utils.AccountUtils;

public class GameDocCallback implements DocCallback {

    private GameDocCallback() {}

    private static class InstanceHolder {
        /**
         * 单例
         */
        private static final GameDocCallback INSTANCE = new GameDocCallback();
    }

    /**
     * 获取单例
     *
     * @return 单例
     */
    public static GameDocCallback getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @Override
    public void onUploadSuccess(String key) {
        log("回调游戏： 上传用户数据成功 key:" + key);
        GameCallbackHelper.getInstance().serverLoginUploadDataCallback(1, key);
    }

    @Override
    public void onUploadFailed(String key) {
        log("回调游戏： 上传用户数据失败 key:" + key);
        GameCallbackHelper.getInstance().serverLoginUploadDataCallback(0, key);
    }

    @Override
    public void onDownloadSuccess(String key, String value) {
        log("回调游戏： 下载用户数据成功 key:" + key);
        GameCallbackHelper.getInstance().serverLoginGetDataCallback(1, key, value);
    }

    @Override
    public void onDownloadFailed(String key) {
        log("回调游戏： 下载用户数据失败 key:" + key);
        GameCallbackHelper.getInstance().serverLoginGetDataCallback(0, key, "");
    }

    protected void log(String msg) {
        // The prefix marks these lines in the shared AccountUtils log.
        AccountUtils.log("V3GameDocCallback ---" + msg);
    }
}
