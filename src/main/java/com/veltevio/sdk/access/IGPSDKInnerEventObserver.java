package com.veltevio.sdk.access;

/**
 * Events the channel SDK raises on its own, such as a logout from its float window.
 */
public interface IGPSDKInnerEventObserver {
    void onSdkLogout();
}
