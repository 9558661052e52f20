/*
 * Tracks the activity most recently created, started or resumed, so code without an Activity at
 * hand, such as IBridgeApi.getActivity, can reach one. startSupervision only takes effect once
 * ApplicationUtils holds the application; until then, and after the tracked activity is destroyed,
 * getCurrentActivity returns null.
 */
package com.veltevio.sdk.bridge;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.veltevio.sdk.util.ApplicationUtils;

/**
 * Follows the application's activities so that the SDK knows which one is on screen.
 */
public class ActivityLifeCycleHelper {

    private static Application sSupervised;
    private static Activity sCurrentActivity;

    public static synchronized void startSupervision() {
        Application application = ApplicationUtils.getApplication();
        // Returns early while no application is set, and registers only once per application, so
        // repeated calls don't stack callbacks.
        if (application == null || application == sSupervised) {
            return;
        }
        sSupervised = application;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                sCurrentActivity = activity;
            }

            @Override
            public void onActivityStarted(Activity activity) {
                sCurrentActivity = activity;
            }

            @Override
            public void onActivityResumed(Activity activity) {
                sCurrentActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Clears only when the destroyed activity is the tracked one; an older activity
                // dying after a newer one resumed leaves the newer one in place.
                if (sCurrentActivity == activity) {
                    sCurrentActivity = null;
                }
            }
        });
    }

    public static Activity getCurrentActivity() {
        return sCurrentActivity;
    }
}
