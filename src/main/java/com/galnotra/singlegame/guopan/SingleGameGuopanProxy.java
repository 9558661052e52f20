/*
 * Connects the game's main activity to a third-party game SDK reached through GPApiFactory.
 * Lifecycle callbacks are forwarded one to one. Login, exit and payment are started on the SDK,
 * and their asynchronous results become arrays passed to mObserver: a command code (2 for login, 1
 * for payment), a success flag, a status code, and a message on failure. A successful login also
 * calls reportGameInfo, which uploads a player profile built from the device's Android ID and OS
 * version. onMainActivityCreate initializes the SDK and separately stores a second API handle in
 * the static mIGApi, which is used here only to turn SDK logging off.
 */
package com.galnotra.singlegame.guopan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.veltevio.sdk.access.Callback;
import com.veltevio.sdk.access.GPApiFactory;
import com.veltevio.sdk.access.GPExitResult;
import com.veltevio.sdk.access.GPPayResult;
import com.veltevio.sdk.access.GPSDKGamePayment;
import com.veltevio.sdk.access.GPSDKInitResult;
import com.veltevio.sdk.access.GPSDKPlayerInfo;
import com.veltevio.sdk.access.GPUploadPlayerInfoResult;
import com.veltevio.sdk.access.GPUserResult;
import com.veltevio.sdk.access.IGPApi;
import com.veltevio.sdk.access.IGPExitObsv;
import com.veltevio.sdk.access.IGPPayObsv;
import com.veltevio.sdk.access.IGPSDKInitObsv;
import com.veltevio.sdk.access.IGPUploadPlayerInfoObsv;
import com.veltevio.sdk.access.IGPUserObsv;
import com.galnotra.singlegame.SingleGameSDKProxy;
import com.galnotra.singlegame.Utils;

import java.util.Random;

public class SingleGameGuopanProxy extends SingleGameSDKProxy {

    private static String TAG = "SingleGameGuopan";

    /**
     * Set asynchronously by the callback in onMainActivityCreate, and null until that callback
     * runs.
     */
    private static IGPApi mIGApi;

    @Override
    public void onMainActivityCreate(final Activity activity, Bundle saveInstanceState) {
        String APP_KEY = "YOUR_APP_KEY";
        String APP_ID = "YOUR_APP_ID";

        Integer globalAppId = Utils.getMetaValue(activity, Integer.class, "lilith_uni_guopan_app_id");

        IGPSDKInitObsv initObsv = new IGPSDKInitObsv() {
            @Override
            public void onInitFinish(GPSDKInitResult gpsdkInitResult) {

            }
        };

        GPApiFactory.getGPApi().initSdk(activity, APP_ID, APP_KEY, initObsv);


        // This second factory call delivers an API instance through a callback; the instance is
        // kept in mIGApi and only used to disable SDK logging.
        GPApiFactory.getGPApiForMarshmellow(activity, new Callback(){
            @Override
            public void onCallBack(IGPApi igpApi) {
                mIGApi = igpApi;
                mIGApi.setLogOpen(false);
            }
        });
    }

    @Override
    public void onMainActivityStart(Activity activity) {
        // Each lifecycle hook passes the activity straight to the SDK method of the same name.
        GPApiFactory.getGPApi().onStart(activity);
    }

    @Override
    public void onMainActivityPause(Activity activity) {
        GPApiFactory.getGPApi().onPause(activity);
    }

    @Override
    public void onMainActivityResume(Activity activity) {
        GPApiFactory.getGPApi().onResume(activity);
    }

    @Override
    public void onMainActivityStop(Activity activity) {
        // 游戏切后台onStop
        GPApiFactory.getGPApi().onStop(activity);
    }

    @Override
    public void onMainActivityDestroy(Activity activity) {
        GPApiFactory.getGPApi().onDestroy(activity);
    }

    @Override
    public void onMainActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Every activity result is forwarded unchanged, whatever its request code.
        GPApiFactory.getGPApi().onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public boolean isLoginValiad(Activity activity) {
        // Returns true unconditionally, whatever the activity.
        return true;
    }

    @Override
    public void startLogin(final Activity activity) {
        // The SDK gets the application context, but the callback still captures the activity so
        // reportGameInfo can use it.
        GPApiFactory.getGPApi().login(activity.getApplicationContext(), new IGPUserObsv() {
            @Override
            public void onFinish(GPUserResult gpUserResult) {
                // Error code 0 counts as success and 1 as failure; any other code sends no
                // notification at all.
                switch (gpUserResult.mErrCode){
                    case 0:
                        // Array layout: command 2 for login, the success flag, then status code 0.
                        mObserver.notifyObservers(new Object[]{2, true, 0});
                        reportGameInfo(activity);
                        break;

                    case 1:
                        // A failure sends status -1 and adds a message as a fourth element.
                        mObserver.notifyObservers(new Object[]{2, false, -1, "login faile"});
                        break;

                    default:
                        break;
                }
            }
        });
    }

    @Override
    public boolean isExitValiad(Activity activity) {
        return true;
    }

    @Override
    public void exit(final Activity activity) {
        GPApiFactory.getGPApi().exit(new IGPExitObsv() {
            @Override
            public void onExitFinish(GPExitResult gpExitResult) {
                // Only result code 1 finishes the activity; any other exit result leaves it
                // running.
                if (1 == gpExitResult.mResultCode) {
                    activity.finish();
                }
            }
        });
    }

    @Override
    public void startPayForProduct(Activity activity, String fee, String pid, String extraInfo) {
        GPSDKGamePayment order = new GPSDKGamePayment();
        order.mItemName = pid;
        // The item id is the same fixed value for every product, while pid is sent as the item
        // name.
        order.mItemId = "235850";
        order.mPaymentDes = extraInfo;
        // fee is parsed as an integer and divided by 100, so "600" gives 6.0f; a non-numeric fee
        // throws NumberFormatException before buy is reached.
        order.mItemPrice = Integer.valueOf(fee) / 100.0f;
        order.mItemOrigPrice = Integer.valueOf(fee) / 100.0f;
        order.mItemCount = 1;
        // Serial is epoch milliseconds followed by one random digit 0-9, so 10000 ms plus digit 7
        // gives "100007".
        String order_id = String.valueOf(System.currentTimeMillis()) + (new Random().nextInt(10) + "");
        order.mSerialNumber = order_id;
        order.mReserved = "";
        order.mCurrentActivity = activity;
        // Player and server fields come from the device: the Android ID is the player id, and the
        // OS version is the server id and the suffix of the server name.
        order.mPlayerId = Utils.getAndroidId(activity.getApplicationContext());
        order.mPlayerNickName = "abi";
        order.mServerId = Utils.getSystemVersion();
        order.mServerName = "android_" + Utils.getSystemVersion();
        order.mRate = 10f;
        GPApiFactory.getGPApi().buy(order, new IGPPayObsv() {
            @Override
            public void onPayFinish(GPPayResult gpPayResult) {

                // A null result is ignored, so no observer hears about that payment.
                if (gpPayResult == null) return;

                switch (gpPayResult.mErrCode){
                    // Codes 0 and 7 both count as success, sending {1, true, 0}; every other code
                    // reports failure with status -1.
                    case 0:
                    case 7:
                        mObserver.notifyObservers(new Object[]{1, true, 0});
                        break;
                    default:
                        mObserver.notifyObservers(new Object[]{1, false, -1, "pay faile"});
                }
            }
        });
    }

    /**
     * Uploads a player profile with a fixed level and nickname and the same device-derived ids
     * used for payment; the upload result is only logged.
     */
    public void reportGameInfo(Activity activity) {
        GPSDKPlayerInfo playerInfo = new GPSDKPlayerInfo();
        playerInfo.mGameLevel = "4";
        playerInfo.mPlayerId = Utils.getAndroidId(activity.getApplicationContext());
        playerInfo.mPlayerNickName = "abi";
        playerInfo.mServerName = "android_" + Utils.getSystemVersion();
        playerInfo.mServerId =Utils.getSystemVersion();
        playerInfo.mType = 101;
        Log.i(TAG, playerInfo.toString());
        GPApiFactory.getGPApi().uploadPlayerInfo(playerInfo, new IGPUploadPlayerInfoObsv() {
            @Override
            public void onUploadFinish(GPUploadPlayerInfoResult resultInfo) {
                Log.i(TAG, "onUploadFinish");
            }
        });
    }
}
