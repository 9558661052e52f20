/*
 * Extracts dex content from the app's own installed APK into the cache directory, then calls the
 * native initializer; an exception from either step is printed and swallowed.
 */
package com.veltevio.sdk.util;

import android.content.Context;

import java.io.File;

public class NativeUtil {
    public static native void init(Context context);

    public static void javaInit(Context context) {
        try {
            UnZipUtils.unzipDexFile(new File(ApplicationUtils.getSourceApkPath(context)), context.getCacheDir()
                    .getAbsolutePath() + File.separator);
            init(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
