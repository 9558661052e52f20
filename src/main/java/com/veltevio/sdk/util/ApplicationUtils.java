/*
 * Holds the application set in ThirdSdkApplication.onCreate for code without a context, and reads
 * the app's version name and APK path from a given context.
 */
package com.veltevio.sdk.util;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;

public class ApplicationUtils {

    private static Application sApplication;

    public static void setApplication(Application application) {
        sApplication = application;
    }

    public static Application getApplication() {
        return sApplication;
    }

    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // An unknown package gives an empty version name instead of null.
            return "";
        }
    }

    public static String getSourceApkPath(Context context) {
        return context.getApplicationInfo().sourceDir;
    }
}
