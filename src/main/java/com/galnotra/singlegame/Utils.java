/*
 * Reads values the game needs from the platform: a typed lookup in the application's manifest
 * meta-data, the device's Android ID, the OS release string, and a UTF-8 Base64 encoder whose
 * output has no line breaks.
 */
package com.galnotra.singlegame;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class Utils {

    /**
     * The application meta-data value under key when it has the given type, else null.
     */
    public static <T> T getMetaValue(Context context, Class<T> clazz, String key) {
        try {
            Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            // An application with no meta-data yields a null bundle, so this guards it; a key that
            // is absent also gives null here.
            Object value = metaData == null ? null : metaData.get(key);
            // isInstance is false for null, so a missing key and a value of another type, such as
            // an integer where a String was asked for, both return null instead of throwing.
            return clazz.isInstance(value) ? clazz.cast(value) : null;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getStringMetaValue(Context context, String key) {
        return getMetaValue(context, String.class, key);
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String base64Encode(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
