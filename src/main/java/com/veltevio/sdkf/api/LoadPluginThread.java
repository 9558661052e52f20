/*
 * Runs PluginManager.load, then calls signalAllQueues and closeLoadingActivity on the api in that
 * order, whatever load returned.
 */
package com.veltevio.sdkf.api;

import com.veltevio.sdkf.plugin.PluginManager;

class LoadPluginThread extends Thread {

    private final GPApiImpl mApi;

    LoadPluginThread(GPApiImpl api) {
        mApi = api;
    }

    @Override
    public void run() {
        PluginManager.getInstance().load();
        mApi.signalAllQueues();
        mApi.closeLoadingActivity();
    }
}
