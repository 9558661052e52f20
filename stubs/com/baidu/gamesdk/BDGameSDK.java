package com.baidu.gamesdk;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.baidu.platformsdk.PayOrderInfo;

import java.util.UUID;

/**
 * Stand-in for the channel's sign-in and billing SDK, which is not part of this program. It logs
 * each call under its own name. init succeeds and login signs in, unless a test has set another
 * login result; pay answers unpaid (-31) unless a test has set another pay result (0: paid). The
 * change-account and session-invalid listeners are kept so that a test can fire them.
 */
public class BDGameSDK {

    private static final String TAG = "BDGameSDK";

    public static IResponse<Void> sChangeAccountListener;
    public static IResponse<Void> sSessionInvalidListener;

    private static int sLoginResultCode = 0;
    private static int sPayResultCode = -31;
    private static String sUid;
    private static String sAccessToken;

    public static void setLoginResultCode(int code) {
        sLoginResultCode = code;
    }

    public static void setPayResultCode(int code) {
        sPayResultCode = code;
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
        Log.i(TAG, "login");
        if (sLoginResultCode == 0) {
            sUid = String.valueOf(Math.abs(UUID.randomUUID().getMostSignificantBits() % 1000000000L));
            sAccessToken = UUID.randomUUID().toString();
        }
        listener.onResponse(sLoginResultCode, "login", null);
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
        listener.onResponse(sPayResultCode, "pay", orderInfo);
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
