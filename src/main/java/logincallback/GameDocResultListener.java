/*
 * A two-way result: success with the server's text, or an error code and a message.
 */
package logincallback;

/** The account server's answer to an upload or download of the game's user data. */
public interface GameDocResultListener {
    void onSuccess(String result);

    void onError(String errorCode, String errorMsg);
}
