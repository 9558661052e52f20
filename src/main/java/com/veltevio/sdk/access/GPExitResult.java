/*
 * Result of an exit request; notifyGuopanExitObsv fills mResultCode.
 */
package com.veltevio.sdk.access;

public class GPExitResult {
    public int mResultCode;
}
