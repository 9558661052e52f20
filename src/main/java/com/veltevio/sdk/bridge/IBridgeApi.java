/*
 * Only initSdk, login(Activity), buy and exit are abstract; every other call has a working default
 * a channel may override. The WithInterception entry points wrap the abstract calls: init records
 * success in mHasInit before the game's observer runs, while buy and player-info upload pass
 * straight through. The login getters all read mDataMap, which put3rdUserInfoInMap_simulateLogin
 * fills and logout empties, and the notifyGuopan helpers wrap a code in the matching result object
 * for an observer.
 */
package com.veltevio.sdk.bridge;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.veltevio.sdk.access.GPExitResult;
import com.veltevio.sdk.access.GPPayResult;
import com.veltevio.sdk.access.GPSDKGamePayment;
import com.veltevio.sdk.access.GPSDKInitResult;
import com.veltevio.sdk.access.GPSDKPlayerInfo;
import com.veltevio.sdk.access.GPUploadPlayerInfoResult;
import com.veltevio.sdk.access.GPUserResult;
import com.veltevio.sdk.access.IGPExitObsv;
import com.veltevio.sdk.access.IGPPayObsv;
import com.veltevio.sdk.access.IGPSDKInitObsv;
import com.veltevio.sdk.access.IGPSDKInnerEventObserver;
import com.veltevio.sdk.access.IGPUploadPlayerInfoObsv;
import com.veltevio.sdk.access.IGPUserObsv;
import com.veltevio.sdk.util.LogTool;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * What a channel SDK implements for GPApiWrapper: init, login, pay and exit, with the signed-in
 * user kept in mDataMap and every answer built here for the game's observers.
 */
public abstract class IBridgeApi {

    private static final String TAG = "IBridgeApi";

    protected int gp_pid;
    protected String mNotifyUrl;
    protected boolean mIsInitThirdSdkSuccess = false;
    /** The signed-in user: uid, name and token. Empty when nobody is signed in. */
    protected final Map<String, String> mDataMap = new HashMap<String, String>();

    /**
     * Set only when init reports code 0 through initWithInterception; calling initSdk directly
     * leaves it false.
     */
    private boolean mHasInit = false;
    private Application mApplication;
    private IGPSDKInnerEventObserver mInnerEventObserver;

    public void initBridge(Application application) {
        mApplication = application;
    }

    public boolean hasInit() {
        return mHasInit;
    }

    public void initWithInterception(Context context, String cpAppID, String cpAppKey, final IGPSDKInitObsv initObsv) {
        initSdk(context, cpAppID, cpAppKey, new IGPSDKInitObsv() {
            @Override
            public void onInitFinish(GPSDKInitResult gpsdkInitResult) {
                // A nonzero code never resets the flag, so a failed retry after an earlier success
                // still reads as initialised.
                if (gpsdkInitResult.mInitErrCode == 0) {
                    mHasInit = true;
                }
                // The game's observer runs after mHasInit is updated, so it can call hasInit and
                // see the new state.
                initObsv.onInitFinish(gpsdkInitResult);
            }
        });
    }

    public abstract void initSdk(Context context, String cpAppID, String cpAppKey, IGPSDKInitObsv initObsv);

    public abstract void login(Activity activity, IGPUserObsv userObsv);

    public abstract void buy(GPSDKGamePayment gamePayment, IGPPayObsv payObsv);

    public abstract void exit(IGPExitObsv exitObsv);

    public void login(Context context, IGPUserObsv userObsv) {
        // A non-Activity context, such as the application, is swapped for the activity
        // ActivityLifeCycleHelper last saw, which is null when none is tracked.
        login(context instanceof Activity ? (Activity) context : getActivity(), userObsv);
    }

    public void reLogin(Context context, IGPUserObsv userObsv) {
        // logout clears the stored user first, so isLogin reads false while the new login is under
        // way.
        logout();
        login(context, userObsv);
    }

    public void logout() {
        mDataMap.clear();
    }

    public boolean isLogin() {
        // A user counts as signed in whenever the uid key is present, even if the value stored
        // under it is null.
        return mDataMap.containsKey("uid");
    }

    public String getLoginUin() {
        return mDataMap.get("uid");
    }

    public String getLoginToken() {
        return mDataMap.get("token");
    }

    public String getAccountName() {
        return mDataMap.get("name");
    }

    public void buyWithInterception(GPSDKGamePayment gamePayment, IGPPayObsv payObsv) {
        buy(gamePayment, payObsv);
    }

    public void uploadPlayerInfoWithInterception(GPSDKPlayerInfo playerInfo, IGPUploadPlayerInfoObsv uploadObsv) {
        uploadPlayerInfo(playerInfo, uploadObsv);
    }

    /** A channel without a player-info call of its own takes the upload as done. */
    public void uploadPlayerInfo(GPSDKPlayerInfo playerInfo, IGPUploadPlayerInfoObsv uploadObsv) {
        GPUploadPlayerInfoResult result = new GPUploadPlayerInfoResult();
        result.mResultCode = 0;
        uploadObsv.onUploadFinish(result);
    }

    public String getVersion() {
        return "4.0.1";
    }

    public void configure(int flag) {
    }

    public void setSDKInnerEventObserver(IGPSDKInnerEventObserver innerEventObserver) {
        mInnerEventObserver = innerEventObserver;
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // The lifecycle hooks below only log; a channel overrides those its SDK needs to receive.
        LogTool.i(TAG, "onActivityResult " + requestCode + " " + resultCode);
    }

    public void onCreate(Activity activity) {
        LogTool.i(TAG, "onCreate");
    }

    public void onDestroy(Activity activity) {
        LogTool.i(TAG, "onDestroy");
    }

    public void onNewIntent(Activity activity) {
        LogTool.i(TAG, "onNewIntent");
    }

    public void onPause(Activity activity) {
        LogTool.i(TAG, "onPause");
    }

    public void onRestart(Activity activity) {
        LogTool.i(TAG, "onRestart");
    }

    public void onResume(Activity activity) {
        LogTool.i(TAG, "onResume");
    }

    public void onStart(Activity activity) {
        LogTool.i(TAG, "onStart");
    }

    public void onStop(Activity activity) {
        LogTool.i(TAG, "onStop");
    }

    protected Activity getActivity() {
        return ActivityLifeCycleHelper.getCurrentActivity();
    }

    protected int getPayMoneyInFen(GPSDKGamePayment gamePayment) {
        // Math.round(float) rounds to the nearest int and saturates, so 12.34 gives 1234, while a
        // price above 21474836.47 clamps to Integer.MAX_VALUE.
        return Math.round(gamePayment.mItemPrice * 100);
    }

    /**
     * Each notify helper builds a fresh result and calls the observer on the caller's thread; a
     * null observer throws NullPointerException.
     */
    protected void notifyGuopanInitObsv(IGPSDKInitObsv initObsv, int code) {
        GPSDKInitResult result = new GPSDKInitResult();
        result.mInitErrCode = code;
        initObsv.onInitFinish(result);
    }

    protected void notifyGuopanUserObsv(IGPUserObsv userObsv, int code) {
        GPUserResult result = new GPUserResult();
        result.mErrCode = code;
        userObsv.onFinish(result);
    }

    protected void notifyGuopanPayObsv(IGPPayObsv payObsv, int code) {
        GPPayResult result = new GPPayResult();
        result.mErrCode = code;
        payObsv.onPayFinish(result);
    }

    protected void notifyGuopanExitObsv(IGPExitObsv exitObsv, int code) {
        GPExitResult result = new GPExitResult();
        result.mResultCode = code;
        exitObsv.onExitFinish(result);
    }

    protected void notifySDKLogoutSuccess() {
        // With no observer set the event is dropped; either way mDataMap is untouched, so isLogin
        // stays true until logout runs.
        if (mInnerEventObserver != null) {
            mInnerEventObserver.onSdkLogout();
        }
    }

    /**
     * Takes a user that the channel SDK signed in as this SDK's login: the user goes into mDataMap
     * and to onLoginSimulationSuccess, then the observer hears code 0 (1 if the hook failed).
     */
    protected void put3rdUserInfoInMap_simulateLogin(String uid, String name, String token, IGPUserObsv userObsv) {
        // The map is filled before the hook runs, so the user counts as signed in even when the
        // hook fails and the observer hears 1.
        mDataMap.put("uid", uid);
        mDataMap.put("name", name);
        mDataMap.put("token", token);
        try {
            // Putting strings under fixed keys does not throw, and a null value just leaves that
            // key out, so a failure here comes from onLoginSimulationSuccess.
            JSONObject user = new JSONObject();
            user.put("uid", uid);
            user.put("name", name);
            user.put("token", token);
            onLoginSimulationSuccess(user);
        } catch (Exception e) {
            e.printStackTrace();
            notifyGuopanUserObsv(userObsv, 1);
            return;
        }
        notifyGuopanUserObsv(userObsv, 0);
    }

    protected void onLoginSimulationSuccess(JSONObject simulationLoginInfo) throws Exception {
        // Hook for subclasses; any exception it throws turns the login result into code 1, though
        // the user stays in mDataMap.
        LogTool.i(TAG, "onLoginSimulationSuccess " + simulationLoginInfo);
    }
}
