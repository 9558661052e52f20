/*
 * Receives progress values for an update screen to show.
 */
package com.veltevio.sdk.view;

public interface IUpdate {
    void setProgress(int progress);
}
