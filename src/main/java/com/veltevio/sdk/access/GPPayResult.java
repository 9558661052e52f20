/*
 * Result of a payment; notifyGuopanPayObsv fills mErrCode with the channel's code.
 */
package com.veltevio.sdk.access;

public class GPPayResult {
    public int mErrCode;
}
