package app.login2;

import logincallback.GameDocCallback;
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

    private static class GameDocProcessorHolder {
        private static final GameDocProcessor INSTANCE = new GameDocProcessor();
    }

    private GameDocProcessor() {
    }

    public void pullGameInfo(String dataSize, GameDocCallback callback) {
        log(" 下拉游戏信息 " + dataSize);
        if (LoginSession.getInstance().getLoginState() != 1) {
            log(" 用户未登录成功，信息获取失败");
            callback.onResult(dataSize);
        } else {
            AccountManager.getInstance().pullGameDoc(dataSize, new GameDocResultListener() {
                @Override
                public void onSuccess(String result) {
                    callback.onResult(result);
                }

                @Override
                public void onError(String errorCode, String errorMsg) {
                    callback.onError(errorCode, errorMsg);
                }
            });
        }
    }

    public void uploadGameInfo(String dataSize, String content, boolean isMultiSave, GameDocCallback callback) {
        log(" 上传游戏信息");
        if (LoginSession.getInstance().getLoginState() != 1) {
            log(" 用户未登录成功,上传游戏信息失败");
            callback.onUploadResult(dataSize);
            return;
        }
        AccountManager.getInstance().uploadGameDoc(dataSize, content, isMultiSave, new GameDocResultListener() {
            @Override
            public void onSuccess(String data) {
                callback.onUploadResult(data);
            }

            @Override
            public void onError(String code, String msg) {
                callback.onUploadError(code);
            }
        });
    }
}
