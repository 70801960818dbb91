/*
 * Per-key callbacks for user data sync; only a successful download carries the value.
 */
package callback;

/** Results of uploading and downloading the game's user data, by key. */
public interface DocCallback {
    void onUploadSuccess(String key);

    void onUploadFailed(String key);

    void onDownloadSuccess(String key, String value);

    void onDownloadFailed(String key);
}
