/*
 * Result of SDK init; code 0 makes initWithInterception mark the bridge initialised.
 */
package com.veltevio.sdk.access;

public class GPSDKInitResult {
    public int mInitErrCode;
}
