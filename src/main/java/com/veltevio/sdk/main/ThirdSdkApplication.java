package com.veltevio.sdk.main;

import android.app.Application;

import com.veltevio.sdk.util.ApplicationUtils;
import com.veltevio.sdkf.util.AppContext;

/**
 * The application a channel's own application extends: it hands itself to the SDK first.
 */
public class ThirdSdkApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ApplicationUtils.setApplication(this);
        AppContext.set(this);
    }
}
