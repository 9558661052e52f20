package com.galnotra.sdk.logger;

import android.content.Context;
import android.util.Log;

import java.util.List;
import java.util.Map;

/**
 * Stand-in for the reporting SDK, which is not part of this program: it keeps its settings and
 * logs each report with the parameters the game's listener adds, instead of sending it.
 */
public class LogManager {

    private static final String TAG = "LogManager";
    private static final LogManager instance = new LogManager();

    private boolean mDebug;
    private String mChannelId;
    private LogProcessListener mListener;

    public interface LogProcessListener {
        void onResponse(int code, String msg, LogItem.Builder logItemBuilder);

        Map<String, String> buildingLogItem(LogItem.Builder logItemBuilder);

        Map<String, String> buildingInstallArgs(Map<String, String> sdkArgs);

        void onInstallResponse(int code, String msg);
    }

    public static LogManager getInstance() {
        return instance;
    }

    public void setDebug(boolean debug) {
        mDebug = debug;
    }

    public void setChannelId(String channelId) {
        mChannelId = channelId;
    }

    public void setLogProcessListener(LogProcessListener listener) {
        mListener = listener;
    }

    public void onCreate(Context context) {
        Log.i(TAG, "onCreate channel " + mChannelId);
    }

    public void onDestory() {
        Log.i(TAG, "onDestory");
    }

    public void report(String event, List<String> args, boolean immediately) {
        LogItem.Builder builder = new LogItem.Builder();
        Map<String, String> params = mListener == null ? null : mListener.buildingLogItem(builder);
        Log.i(TAG, "report " + event + " " + args + " " + params);
        if (mListener != null) {
            mListener.onResponse(0, "kept", builder);
        }
    }
}
