/*
 * Lazily created singleton that downloads and uploads game documents by key through
 * AccountManager. It only does so when LoginSession reports state 1, meaning a token and in-memory
 * login data are both present. In any other state it fails the DocCallback at once with the key.
 * Otherwise it forwards AccountManager's result to the matching DocCallback method, dropping error
 * codes and messages.
 */
package app.login2;

import callback.DocCallback;
import logincallback.GameDocResultListener;

import com.common.account.utils.AccountManager;
import com.common.account.utils.AccountUtils;

public class GameDocProcessor {

    private void log(String str) {
        AccountUtils.log("GameDocProcessor ---" + str);
    }

    public static GameDocProcessor getInstance() {
        return GameDocProcessorHolder.INSTANCE;
    }

    /**
     * Holder idiom: INSTANCE is built on the first getInstance call, and JVM class initialisation
     * makes that thread-safe.
     */
    private static class GameDocProcessorHolder {
        private static final GameDocProcessor INSTANCE = new GameDocProcessor();
    }

    private GameDocProcessor() {
    }

    public void pullGameInfo(String key, DocCallback callback) {
        log(" 下拉游戏信息 " + key);
        // State 2 (a token but no in-memory login data) is rejected here just like state 0.
        if (LoginSession.getInstance().getLoginState() != 1) {
            log(" 用户未登录成功，信息获取失败");
            callback.onDownloadFailed(key);
        } else {
            AccountManager.getInstance().pullGameDoc(key, new GameDocResultListener() {
                @Override
                public void onSuccess(String result) {
                    // The result string from AccountManager is passed to the callback unchanged.
                    callback.onDownloadSuccess(key, result);
                }

                @Override
                public void onError(String errorCode, String errorMsg) {
                    callback.onDownloadFailed(key);
                }
            });
        }
    }

    public void uploadGameInfo(String key, String content, boolean isMultiSave, DocCallback callback) {
        log(" 上传游戏信息");
        if (LoginSession.getInstance().getLoginState() != 1) {
            log(" 用户未登录成功,上传游戏信息失败");
            callback.onUploadFailed(key);
            // Without this return, the upload would still be sent after the failure callback had
            // fired.
            return;
        }
        AccountManager.getInstance().uploadGameDoc(key, content, isMultiSave, new GameDocResultListener() {
            @Override
            public void onSuccess(String data) {
                callback.onUploadSuccess(key);
            }

            @Override
            public void onError(String code, String msg) {
                callback.onUploadFailed(key);
            }
        });
    }
}
