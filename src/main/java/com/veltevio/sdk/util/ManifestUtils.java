package com.veltevio.sdk.util;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class ManifestUtils {

    /**
     * The application's meta-data, or null when there is no application yet or it has none.
     */
    public static Bundle getManifestMetaData() {
        Application application = ApplicationUtils.getApplication();
        if (application == null) {
            return null;
        }
        try {
            return application.getPackageManager().getApplicationInfo(application.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
}
