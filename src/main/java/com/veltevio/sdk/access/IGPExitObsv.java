/*
 * Called once the channel has finished its exit flow, with a result code.
 */
package com.veltevio.sdk.access;

public interface IGPExitObsv {
    void onExitFinish(GPExitResult gpExitResult);
}
