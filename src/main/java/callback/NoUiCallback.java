/*
 * Base of the screen listeners; CallbackHelper.handleNoUiMiss routes the no-UI case to onDisMiss.
 */
package callback;

/** A login screen's listener: told when the user closes the screen, or when there is no UI to show it. */
public interface NoUiCallback {
    void onNoUiMiss();

    void onDisMiss();
}
