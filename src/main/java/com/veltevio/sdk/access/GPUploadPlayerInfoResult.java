/*
 * Result of a player-info upload; the default IBridgeApi upload sets mResultCode to 0.
 */
package com.veltevio.sdk.access;

public class GPUploadPlayerInfoResult {
    public int mResultCode;
}
