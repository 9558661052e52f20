/*
 * Static holder for one Context: get returns null until set runs, and each later set replaces the
 * value.
 */
package com.veltevio.sdkf.util;

import android.content.Context;

public class AppContext {

    private static Context sContext;

    public static void set(Context context) {
        sContext = context;
    }

    public static Context get() {
        return sContext;
    }
}
