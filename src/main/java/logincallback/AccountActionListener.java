package logincallback;

import com.common.account.bean.LoginResultBean;

/** The account server's answer to a login, logout or cancellation. */
public interface AccountActionListener {
    /** The server refused the token. */
    void offLine();

    void onFail(String retCode, String message);

    void onSuccess(LoginResultBean loginBean);
}
