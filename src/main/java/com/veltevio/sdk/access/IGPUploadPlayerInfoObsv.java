/*
 * Called when player details have been created or uploaded.
 */
package com.veltevio.sdk.access;

public interface IGPUploadPlayerInfoObsv {
    void onUploadFinish(GPUploadPlayerInfoResult resultInfo);
}
