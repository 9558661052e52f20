/*
 * Callbacks for GPUpdateCenter's download, made on its worker thread.
 */
package com.veltevio.sdk.update;

import android.net.Uri;

public interface IGPDownloadObsv {
    void onSuccess(Uri uri);

    void onProgress(int total, int progress);

    void onFail();
}
