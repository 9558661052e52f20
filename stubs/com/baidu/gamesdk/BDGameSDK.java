package com.baidu.gamesdk;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.baidu.platformsdk.PayOrderInfo;

import java.util.UUID;

/**
 * Stand-in for the channel's sign-in and billing SDK, which is not part of this program. It logs
 * each call under its own name. init and login succeed; pay answers unpaid (-31) unless a test
 * has called setPaySucceeds(true). The change-account and session-invalid listeners are kept so
 * that a test can fire them.
 */
public class BDGameSDK {

    private static final String TAG = "BDGameSDK";

    public static IResponse<Void> sChangeAccountListener;
    public static IResponse<Void> sSessionInvalidListener;

    private static boolean sPaySucceeds = false;
    private static String sUid;
    private static String sAccessToken;

    public static void setPaySucceeds(boolean paySucceeds) {
        sPaySucceeds = paySucceeds;
    }

    public static void initApplication(Application application) {
        Log.i(TAG, "initApplication");
    }

    public static void init(Activity activity, BDGameSDKSetting setting, IResponse<Void> listener) {
        Log.i(TAG, "init");
        listener.onResponse(0, "init success", null);
    }

    public static void getAnnouncementInfo(Activity activity) {
        Log.i(TAG, "getAnnouncementInfo");
    }

    public static void setSuspendWindowChangeAccountListener(Activity activity, IResponse<Void> listener) {
        sChangeAccountListener = listener;
    }

    public static void setSessionInvalidListener(IResponse<Void> listener) {
        sSessionInvalidListener = listener;
    }

    public static void login(IResponse<Void> listener) {
        sUid = String.valueOf(Math.abs(UUID.randomUUID().getMostSignificantBits() % 1000000000L));
        sAccessToken = UUID.randomUUID().toString();
        Log.i(TAG, "login " + sUid);
        listener.onResponse(0, "login success", null);
    }

    public static String getLoginUid() {
        return sUid;
    }

    public static String getLoginAccessToken() {
        return sAccessToken;
    }

    public static void logout() {
        Log.i(TAG, "logout");
        sUid = null;
        sAccessToken = null;
    }

    public static void pay(PayOrderInfo orderInfo, String notifyUrl, IResponse<PayOrderInfo> listener) {
        Log.i(TAG, "pay " + orderInfo);
        if (sPaySucceeds) {
            listener.onResponse(0, "pay success", orderInfo);
        } else {
            listener.onResponse(-31, "pay failed", orderInfo);
        }
    }

    public static void gameExit(Activity activity, OnGameExitListener listener) {
        Log.i(TAG, "gameExit");
        listener.onGameExit();
    }

    public static void showFloatView(Activity activity) {
        Log.i(TAG, "showFloatView");
    }

    public static void closeFloatView(Activity activity) {
        Log.i(TAG, "closeFloatView");
    }

    public static void onPause(Activity activity) {
        Log.i(TAG, "onPause");
    }

    public static void onResume(Activity activity) {
        Log.i(TAG, "onResume");
    }
}
