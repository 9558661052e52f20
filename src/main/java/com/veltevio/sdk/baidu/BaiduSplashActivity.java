/*
 * Splash screen that initializes BDGameSDK and runs an update check in parallel, then closes once
 * both are finished. The SDK init callback, the update-check listener and the update dialog's
 * dismiss listener each set one of two volatile flags. A background thread polls both flags once a
 * second and only then calls finishSplash and finishInit. Manifest meta-data supplies the
 * BDGameSDK ids and the values written to Config.
 */
package com.veltevio.sdk.baidu;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.BDGameSDKSetting;
import com.baidu.gamesdk.IResponse;
import com.veltevio.sdk.bridge.ActivityLifeCycleHelper;
import com.veltevio.sdk.config.Config;
import com.veltevio.sdk.https.GPServerRequest;
import com.veltevio.sdk.https.base.IProtoRequestListener;
import com.veltevio.sdk.main.FloatViewSubject;
import com.veltevio.sdk.util.ApplicationUtils;
import com.veltevio.sdk.util.LogTool;
import com.veltevio.sdk.util.ManifestUtils;
import com.veltevio.sdk.view.SplashActivity;
import com.veltevio.sdk.view.UpdateDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class BaiduSplashActivity extends SplashActivity {
    /**
     * Volatile so the polling thread sees writes made by the callbacks and the dialog listener.
     * mIsUpdateOk becomes true however the update check ends, while mIsInitOk becomes true only on
     * init code 0.
     */
    private volatile boolean mIsUpdateOk = false;
    private volatile boolean mIsInitOk = false;

    // 线程睡眠的时间
    private long sleepTime = 1000;

    private int appId;
    private String appKey;


    /**
     * Reads the four update fields, and any missing key throws a JSONException that the caller
     * catches and treats as no update. The dialog is shown on the main looper, and only its
     * dismissal sets mIsUpdateOk, so the splash waits for the user.
     */
    private void update(Context context, String data) throws JSONException {
        JSONObject parser = new JSONObject(data);
        final int controlCode = parser.getInt("control");
        final String newVersion = parser.getString("new_version");
        final String updateUrl = parser.getString("update_url");
        final String description = parser.getString("description");

        LogTool.i("IBridgeApi", "update --> code:" + controlCode + "\n newVersion:" + newVersion + "\n updateUrl:" + updateUrl + "\n description:" + description);

        new Handler(context.getMainLooper()).post(new Runnable() {//主线程执行弹出对话框
            @Override
            public void run() {
                // The dialog attaches to whichever activity ActivityLifeCycleHelper reports as
                // current when the posted task runs.
                UpdateDialog dialog = new UpdateDialog(ActivityLifeCycleHelper.getCurrentActivity(), controlCode, updateUrl, description);
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        mIsUpdateOk = true;
                    }
                });
                dialog.show();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the value is already in place when the superclass's
        // onCreate runs.
        GP_SPLASH_ON = false;

        super.onCreate(savedInstanceState);

        LinearLayout rootViewLayout = new LinearLayout(mContext);
        rootViewLayout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        
        FloatViewSubject.getInstance().init(getApplication());

        ActivityLifeCycleHelper.startSupervision();
        
        rootViewLayout.setBackgroundDrawable(null);
        setContentView(rootViewLayout);

        final Bundle manifestData = ManifestUtils.getManifestMetaData();

        int guopanPid = manifestData.getInt("gp_pid");
        // gp_cp_appid is read from meta-data as an int and converted to text for Config.
        Config.CP_APP_ID = String.valueOf(manifestData.getInt("gp_cp_appid"));
        Config.CP_APP_KEY = manifestData.getString("gp_cp_appkey");

        appId = manifestData.getInt("app_id");
        appKey = manifestData.getString("app_key");

        String appVersion = ApplicationUtils.getAppVersionName(BaiduSplashActivity.this);

        final BDGameSDKSetting bdGameSDKSetting = new BDGameSDKSetting();
        bdGameSDKSetting.setAppID(appId);
        bdGameSDKSetting.setAppKey(appKey);
        bdGameSDKSetting.setDomain(BDGameSDKSetting.Domain.RELEASE);

        final DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The orientation follows the current screen shape. A 1920x1080 screen is landscape,
        // 1080x1920 is portrait, and a square screen counts as landscape.
        if (dm.widthPixels >= dm.heightPixels) {
            bdGameSDKSetting.setOrientation(BDGameSDKSetting.Orientation.LANDSCAPE);
        } else {
            bdGameSDKSetting.setOrientation(BDGameSDKSetting.Orientation.PORTRAIT);
        }

        BDGameSDK.init(BaiduSplashActivity.this, bdGameSDKSetting, new IResponse<Void>() {
            @Override
            public void onResponse(int resultCode, String resultDesc, Void extraData) {
                // Any non-zero result re-runs init with the same setting and this same listener,
                // so retries continue without limit until code 0 arrives.
                switch (resultCode) {
                    case 0://初始化结果有很多，只有初始化成功才可以继续其他操作，此处只列出成功案例
                        mIsInitOk = true;
                        break;
                    default://其他情况均为初始化失败，此处循环初始化
                        mIsInitOk = false;
                        BDGameSDK.init(BaiduSplashActivity.this, bdGameSDKSetting, this);
                        break;
                }
            }

        });

        GPServerRequest.checkUpdateRequest(this, Config.CP_APP_ID, guopanPid + "", appVersion, new IProtoRequestListener() {
            @Override
            public void onSuccess(int requestTag, Object extra) {
                LogTool.i("IBridgeApi", "checkUpdateRequest，onSuccess result: \n" + extra.toString());
                try {
                    // The update is applied only when function_res has result 200 and an
                    // update_res entry. Every other outcome, including parse errors, sets
                    // mIsUpdateOk so that the splash is not held.
                    JSONObject jsonObject = new JSONObject(extra.toString()).getJSONObject("function_res");
                    if (jsonObject.has("result")) {
                        int resultCode = jsonObject.getInt("result");
                        LogTool.e("IBridgeApi", "GP_UPDATE,result:" + resultCode);
                        if (resultCode == 200 && jsonObject.has("update_res")) {
                            update(BaiduSplashActivity.this, jsonObject.getString("update_res"));
                        } else
                            mIsUpdateOk = true;
                    } else
                        mIsUpdateOk = true;
                } catch (Exception e) {
                    mIsUpdateOk = true;
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int requestTag, Object extra) {
                LogTool.i("IBridgeApi", "checkUpdateRequest，onFailure result:" + requestTag);
                mIsUpdateOk = true;
            }

            @Override
            public void onNetException() {
                mIsUpdateOk = true;
            }
        });

        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    // The first check happens after sleepTime (1000 ms), so the splash stays up
                    // for at least about a second.
                    sleep(sleepTime);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // Polls once per second. If init succeeds at 0.3 s and the update dialog is
                // dismissed at 2.5 s, the checks at 1 s and 2 s fail and the check at 3 s passes.
                // An interrupt is only logged, and the wait continues.
                while (!mIsUpdateOk || !mIsInitOk) {
                    try {
                        sleep(1 * 1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                // finishSplash runs before finishInit, and both run on this background thread.
                finishSplash();

                finishInit();
            }
        }.start();
    }
}
