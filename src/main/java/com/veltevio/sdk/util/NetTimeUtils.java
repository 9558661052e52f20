package com.veltevio.sdk.util;

public class NetTimeUtils {

    /**
     * No time server is named in this program, so the device clock stands as net time and there
     * is nothing to fetch.
     */
    public static void initNetTime() {
    }
}
