/*
 * Called when a login or re-login ends, with its error code.
 */
package com.veltevio.sdk.access;

public interface IGPUserObsv {
    void onFinish(GPUserResult gpUserResult);
}
