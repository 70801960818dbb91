/*
 * Callback run after an online-parameter fetch that yielded parameters.
 */
package app.listener;

/** Told after each fetch of the online parameters that gave parameters (new or cached). */
public interface ConfigSuccessListener {
    void onConfigSuccess();
}
