/*
 * Outcome of a server request: success or failure with a code and payload, or no network.
 */
package com.veltevio.sdk.https.base;

public interface IProtoRequestListener {
    void onSuccess(int requestTag, Object extra);

    void onFailure(int requestTag, Object extra);

    void onNetException();
}
