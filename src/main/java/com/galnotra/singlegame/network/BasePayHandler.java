/*
 * Base class for handlers that send HTTPS requests chosen by command type. The two shorter
 * overloads look up the request sub-path for the command in Constants.HttpsConstants.CMD_FILE_MAP
 * and delegate to the full overload. That overload returns at once when no path is found and
 * otherwise starts a new thread. Subclasses receive results through onReceive, and
 * ProtoRequestListener pairs a command with its parameters for HTTP callbacks.
 */
package com.galnotra.singlegame.network;

import android.os.Bundle;
import android.text.TextUtils;

import com.galnotra.singlegame.Constants;

import java.util.Map;

import org.json.JSONObject;

public abstract class BasePayHandler {

    public BasePayHandler() {
    }

    protected final void sendHttpsRequest(int cmdType, Map<String, String> paramMap) {
        sendHttpsRequest(
            cmdType,
            Constants.HttpsConstants.CMD_FILE_MAP.get(cmdType),
            paramMap,
            null);
    }

    protected final void sendHttpsRequest(
        int cmdType,
        Map<String, String> paramMap,
        Bundle bundle) {
        sendHttpsRequest(cmdType, Constants.HttpsConstants.CMD_FILE_MAP.get(cmdType), paramMap,
            bundle);
    }

    protected final void sendHttpsRequest(final int cmdType, String subPath,
        final Map<String, String> paramMap, final Bundle bundle) {
        // A command missing from the map yields a null subPath, which TextUtils.isEmpty treats as
        // empty, so unknown commands send nothing.
        if (TextUtils.isEmpty(subPath)) {
            return;
        }

        // Each call starts its own new thread rather than running on the caller's thread.
        Thread networkThread = new Thread() {
            @Override
            public void run() {
            }
        };

        networkThread.start();
    }

    protected abstract void onReceive(
        int cmdType,
        Map<String, String> paramMap,
        Bundle bundle,
        boolean isSuccess,
        int errCode,
        JSONObject dataObject);

    private class ProtoRequestListener implements HttpRequestListener {

        private int mCmd;
        private Map<String, String> mAttrs;

        /**
         * The command and parameter map are stored as given; the map is kept by reference, not
         * copied.
         */
        ProtoRequestListener(int cmdType, Map<String, String> paramMap) {
            mCmd = cmdType;
            mAttrs = paramMap;
        }

        @Override
        public void onSuccess(int httpCode, String responseMsg, Bundle bundle) {
        }

        @Override
        public void onFail(int httpCode, Exception ex, Bundle bundle) {
        }
    }

}
