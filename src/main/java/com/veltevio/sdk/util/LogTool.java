/*
 * Forwards info and error messages straight to Android's Log.
 */
package com.veltevio.sdk.util;

import android.util.Log;

public class LogTool {

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
