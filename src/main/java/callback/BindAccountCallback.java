package callback;

/** The "account already exists" screen's listener, when a guest binds an account another user holds. */
public interface BindAccountCallback extends NoUiCallback {
    /** Log in to the account that exists. */
    void onConfirm();

    /** Done with it: pick another way to log in. */
    void onFinished();
}
