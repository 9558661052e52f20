/*
 * Receives the API instance handed back by GPApiFactory.getGPApiForMarshmellow.
 */
package com.veltevio.sdk.access;

public interface Callback {
    void onCallBack(IGPApi igpApi);
}
