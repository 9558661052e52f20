/*
 * Wraps another HttpRequestListener and forwards each success and failure callback to it
 * unchanged, keeping the request's file, body, port and HTTPS flag alongside. The map constructor
 * first turns its arguments into a body string with Constants.buildRequestParams, then defers to
 * the string constructor.
 */
package com.galnotra.singlegame.network;

import android.os.Bundle;

import com.galnotra.singlegame.Constants;

import java.util.Map;

public class ProxyCheckRequestListener implements HttpRequestListener {

    private HttpRequestListener mProxy;

    public ProxyCheckRequestListener(HttpRequestListener proxy, int port, String file,
            Map<String, String> args) {
        this(proxy, port, file, Constants.buildRequestParams(args));
    }

    public ProxyCheckRequestListener(HttpRequestListener proxy, int port, String file, String body) {
        super();
        this.mProxy = proxy;
        this.mFile = file;
        this.mBody = body;
        this.mPort = port;
        this.mIsHttps = true;
    }

    private String mFile;

    private String mBody;

    private int mPort;

    private boolean mIsHttps;

    @Override
    public void onSuccess(int errcode, String content, Bundle extra) {
        // Runs before the wrapped listener sees the result.
        callProxyOnSucess();
        // A null proxy makes either callback throw NullPointerException.
        mProxy.onSuccess(errcode, content, extra);
    }

    @Override
    public void onFail(int errcode, Exception e, Bundle extra) {
        mProxy.onFail(errcode, e, extra);
    }

    private void callProxyOnSucess() {

    }
}
