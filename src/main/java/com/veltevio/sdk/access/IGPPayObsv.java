/*
 * Called when a payment finishes, carrying the channel's error code.
 */
package com.veltevio.sdk.access;

public interface IGPPayObsv {
    void onPayFinish(GPPayResult gpPayResult);
}
