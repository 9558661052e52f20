/*
 * Lists everything the game calls: lifecycle hooks it forwards from its activities, asynchronous
 * calls for init, login, payment, player info and exit that answer on the matching observer, and
 * getters for login state, token, uid, account name, version and channel name.
 */
package com.veltevio.sdk.access;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * The calls a game makes on the channel SDK. GPApiImpl defers them until the plugin is loaded, and
 * GPApiWrapper hands them to the channel's IBridgeApi.
 */
public interface IGPApi {
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onCreate(Activity activity);

    void onDestroy(Activity activity);

    void onNewIntent(Activity activity);

    void onPause(Activity activity);

    void onRestart(Activity activity);

    void onResume(Activity activity);

    void onStart(Activity activity);

    void onStop(Activity activity);

    String getVersion();

    void setLogOpen(boolean open);

    void initSdk(Context context, String cpAppID, String cpAppKey, IGPSDKInitObsv gpsdkInitObsv);

    boolean isLogin();

    String getLoginToken();

    String getLoginUin();

    void logout();

    /**
     * The Context overload serves callers with no Activity at hand; IBridgeApi then uses the
     * activity currently on screen.
     */
    void login(Context context, IGPUserObsv obsv);

    void login(Activity activity, IGPUserObsv obsv);

    /**
     * In IBridgeApi, reLogin is a logout followed by login, so the stored user is already gone
     * before the new sign-in ends.
     */
    void reLogin(Context context, IGPUserObsv obsv);

    void buy(GPSDKGamePayment payParam, IGPPayObsv payObsv);

    void createPlayerInfo(GPSDKPlayerInfo playerInfo, IGPUploadPlayerInfoObsv createPlayerObsv);

    void uploadPlayerInfo(GPSDKPlayerInfo playerInfo, IGPUploadPlayerInfoObsv uploadPlayerObsv);

    String getAccountName();

    void exit(IGPExitObsv exitObsv);

    void configure(int flag);

    void setSDKInnerEventObserver(IGPSDKInnerEventObserver innerEventObserver);

    String getChannelName();
}
