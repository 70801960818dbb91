/*
 * Offers a static hook for binding a FileDownloadManager listener; its body does nothing.
 */
package download;

import com.zmaticoo.sdk.base.common.download.FileDownloadManager;

public final class FileDownloadStub {

    public static void bindDownloadListener(FileDownloadManager.FileDownloadListener listener, int downloadId) {
        // 占位实现，无逻辑
    }
}
