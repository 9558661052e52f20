/*
 * Result of a login; put3rdUserInfoInMap_simulateLogin sets 0, or 1 when its hook throws.
 */
package com.veltevio.sdk.access;

public class GPUserResult {
    public int mErrCode;
}
