package com.veltevio.sdk.config;

import android.content.Context;

import java.io.File;

public class FilePath {

    /** The SDK's own folder: downloads go here. */
    public static File SDK_PATH;

    public static void init(Context context) {
        SDK_PATH = new File(context.getFilesDir(), "gpsdk");
        SDK_PATH.mkdirs();
    }
}
