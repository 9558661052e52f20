/*
 * A single instance, built when the class loads, keeps the application passed to init.
 */
package com.veltevio.sdk.main;

import android.app.Application;

public class FloatViewSubject {

    private static final FloatViewSubject instance = new FloatViewSubject();

    private Application mApplication;

    public static FloatViewSubject getInstance() {
        return instance;
    }

    public void init(Application application) {
        mApplication = application;
    }
}
