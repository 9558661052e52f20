/*
 * Hands out GPApiImpl.getInstance() as IGPApi, either directly or through a callback invoked at
 * once on the caller's thread.
 */
package com.veltevio.sdk.access;

import android.app.Activity;

import com.veltevio.sdkf.api.GPApiImpl;

public class GPApiFactory {

    public static IGPApi getGPApi() {
        return GPApiImpl.getInstance();
    }

    public static void getGPApiForMarshmellow(Activity activity, Callback callback) {
        callback.onCallBack(getGPApi());
    }
}
