/*
 * Single-method callback receiving the success flag of one login step.
 */
package callback;

/** Told whether a login step succeeded. */
public interface LoginResultListener {
    void onResult(boolean success);
}
