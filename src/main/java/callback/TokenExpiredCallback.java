/*
 * Adds the relogin choice to the close and no-UI callbacks it inherits.
 */
package callback;

/** The token-expired screen's listener: the user asks to log in again. */
public interface TokenExpiredCallback extends NoUiCallback {
    void onRelogin();
}
