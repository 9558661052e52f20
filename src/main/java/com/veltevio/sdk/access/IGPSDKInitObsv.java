/*
 * Called when SDK init ends; code 0 marks the bridge initialised.
 */
package com.veltevio.sdk.access;

public interface IGPSDKInitObsv {
    void onInitFinish(GPSDKInitResult gpsdkInitResult);
}
