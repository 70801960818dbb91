/*
 * Confirm callback; closing or missing UI goes through the inherited methods.
 */
package callback;

/** A confirmation screen's listener (logging out, cancelling the account): the user confirmed. */
public interface LogoutConfirmCallback extends NoUiCallback {
    void onConfirm();
}
