/*
 * Two static switches, console logging on and file logging off by default; the setters only
 * overwrite them.
 */
package com.veltevio.sdkf.util;

public class LogUtils {

    private static boolean sLogEnabled = true;
    private static boolean sFileLogEnabled = false;

    public static void setLogEnabled(boolean enabled) {
        sLogEnabled = enabled;
    }

    public static void setFileLogEnabled(boolean enabled) {
        sFileLogEnabled = enabled;
    }
}
