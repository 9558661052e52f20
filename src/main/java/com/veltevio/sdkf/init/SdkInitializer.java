package com.veltevio.sdkf.init;

import android.content.Context;

import com.veltevio.sdk.config.FilePath;

public class SdkInitializer {

    /**
     * Makes the SDK's folder in every process; the plugin itself is loaded in the main one only.
     */
    public static void init(Context context) {
        FilePath.init(context);
    }
}
