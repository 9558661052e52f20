package com.veltevio.sdkf.plugin;

import android.content.Context;

import com.veltevio.sdk.access.IGPApi;

import java.lang.reflect.Method;

/**
 * Loads the plugin's entry class by name and answers for the calls it has.
 */
public class PluginManager {

    private static final String PLUGIN_ENTRY = "com.veltevio.sdk.bridge.GPApiWrapper";

    private static PluginManager instance;

    private volatile IGPApi mApi;

    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new PluginManager();
        }
    }

    public static PluginManager getInstance() {
        return instance;
    }

    /** Creates the entry through its static getInstance; false when that fails. */
    public boolean load() {
        try {
            mApi = (IGPApi) Class.forName(PLUGIN_ENTRY).getMethod("getInstance").invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mApi != null;
    }

    public boolean hasApi(String name) {
        if (mApi == null) {
            return false;
        }
        for (Method method : mApi.getClass().getMethods()) {
            if (method.getName().equals(name)) {
                return true;
            }
        }
        return false;
    }

    public IGPApi getApi(String name) {
        return mApi;
    }
}
