/*
 * Downloads an update package to update.apk in FilePath.SDK_PATH on a new thread and reports
 * through IGPDownloadObsv. The download relies on SDK_PATH, which getSingleton sets by running
 * FilePath.init on every call, not just the first, so the instance should be obtained through
 * getSingleton. All observer calls happen on the download thread, not the UI thread.
 */
package com.veltevio.sdk.update;

import android.content.Context;
import android.net.Uri;

import com.veltevio.sdk.config.FilePath;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class GPUpdateCenter {

    public enum DownloadMode {
        /** Through the system's own HTTP stack. */
        DOWNLOAD_MODE_SYSTEM
    }

    private static GPUpdateCenter sSingleton;

    public static synchronized GPUpdateCenter getSingleton(Context context) {
        if (sSingleton == null) {
            sSingleton = new GPUpdateCenter();
        }
        FilePath.init(context);
        return sSingleton;
    }

    /**
     * Downloads url into the SDK's folder as update.apk on a thread of its own, reporting the
     * bytes read while the length is known.
     */
    public void doDownloadFileAsync(DownloadMode mode, final String url, final IGPDownloadObsv obsv) {
        new Thread() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    // Any status other than 200 fails before the file is opened, so an update.apk
                    // from an earlier run is left as it was.
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        obsv.onFail();
                        return;
                    }
                    // getContentLength is -1 when the server sends no length, and then no progress
                    // is reported at all.
                    int total = connection.getContentLength();
                    File file = new File(FilePath.SDK_PATH, "update.apk");
                    InputStream in = connection.getInputStream();
                    // FileOutputStream truncates any update.apk left by an earlier download.
                    OutputStream out = new FileOutputStream(file);
                    try {
                        byte[] buffer = new byte[8192];
                        int progress = 0;
                        int read;
                        while ((read = in.read(buffer)) > 0) {
                            out.write(buffer, 0, read);
                            progress += read;
                            // With total 1000 and reads of 600 then 400 bytes, the observer sees
                            // (1000, 600) and then (1000, 1000).
                            if (total > 0) {
                                obsv.onProgress(total, progress);
                            }
                        }
                    } finally {
                        out.close();
                        in.close();
                    }
                    obsv.onSuccess(Uri.fromFile(file));
                } catch (IOException e) {
                    e.printStackTrace();
                    // An I/O failure midway reaches here after both streams have closed, leaving a
                    // partial update.apk on disk.
                    obsv.onFail();
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }.start();
    }
}
