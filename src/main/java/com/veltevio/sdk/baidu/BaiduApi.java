/*
 * Adapts the IBridgeApi operations to BDGameSDK. Payment, login, logout, exit and lifecycle calls
 * are forwarded, and each BDGameSDK result code is turned into a notification to the matching
 * observer. The single instance reads its ids from manifest meta-data. initSdk registers the
 * account-switch and session-expiry listeners. A switch sets mHasSwitchAccount, and the next
 * reLogin consumes it to reuse the current BDGameSDK session instead of logging in again.
 */
package com.veltevio.sdk.baidu;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.IResponse;
import com.baidu.gamesdk.OnGameExitListener;
import com.baidu.platformsdk.PayOrderInfo;
import com.veltevio.sdk.access.GPSDKGamePayment;
import com.veltevio.sdk.access.IGPExitObsv;
import com.veltevio.sdk.access.IGPPayObsv;
import com.veltevio.sdk.access.IGPSDKInitObsv;
import com.veltevio.sdk.access.IGPUserObsv;
import com.veltevio.sdk.bridge.IBridgeApi;
import com.veltevio.sdk.util.ManifestUtils;

import org.json.JSONObject;

public class BaiduApi extends IBridgeApi {

    private static final String TAG = "BaiduApi";

    private static BaiduApi instance;

    private int appId;
    private String appKey;

    /**
     * Set by a successful account switch from the floating window, then cleared and acted on by
     * reLogin.
     */
    private boolean mHasSwitchAccount = false;
    
    /**
     * Lazily creates the instance under a class lock. It checks for null again inside the lock so
     * that concurrent first calls create only one instance.
     */
    public static BaiduApi getInstance() {
		if (instance == null) {
			synchronized (BaiduApi.class) {
				if (instance == null) {
					instance = new BaiduApi();
				}
			}
		}
		return instance;
	}

	private BaiduApi() {
         Bundle manifestData = ManifestUtils.getManifestMetaData();
         // Without meta-data, appId and appKey stay 0 and null.
         if (manifestData != null) {
             gp_pid = manifestData.getInt("gp_pid");
             appId = manifestData.getInt("app_id");
             appKey = manifestData.getString("app_key");
         }
    }

    @Override
    public void buy(GPSDKGamePayment gamePayment, final IGPPayObsv payObsv) {
        PayOrderInfo orderInfo = new PayOrderInfo();
        orderInfo.setCooperatorOrderSerial(gamePayment.mSerialNumber);
        orderInfo.setProductName(gamePayment.mItemName);
        // The price comes from getPayMoneyInFen. The ratio is fixed at 1, the extra info is left
        // empty, and the order is tied to the currently logged-in BDGameSDK uid.
        orderInfo.setTotalPriceCent(getPayMoneyInFen(gamePayment));
        orderInfo.setRatio(1);
        orderInfo.setExtInfo("");
        orderInfo.setCpUid(BDGameSDK.getLoginUid());

        BDGameSDK.pay(orderInfo, mNotifyUrl, new IResponse<PayOrderInfo>() {
            @Override
            public void onResponse(int resultCode, String resultDesc, PayOrderInfo extraData) {
                // Maps BDGameSDK pay codes to observer codes: 0 becomes 0, -32 becomes 6, -30
                // becomes 4, and -31 or any other code becomes 1000.
                switch (resultCode) {
                    case 0:
                        //支付成功
                        notifyGuopanPayObsv(payObsv, 0);
                        break;
                    case -32:
                        //正在支付中
                        notifyGuopanPayObsv(payObsv, 6);
                        break;
                    case -31:
                        //支付失败
                        notifyGuopanPayObsv(payObsv, 1000);
                        break;
                    case -30:
                        //支付取消
                        notifyGuopanPayObsv(payObsv, 4);
                        break;
                    default:
                        //支付失败
                        notifyGuopanPayObsv(payObsv, 1000);
                        break;
                }
            }
        });


    }

    @Override
    public void exit(final IGPExitObsv exitObsv) {
        BDGameSDK.gameExit(getActivity(), new OnGameExitListener() {
            @Override
            public void onGameExit() {
                // The exit observer is notified with code 1 once BDGameSDK reports that the game
                // is exiting.
                notifyGuopanExitObsv(exitObsv, 1);
            }
        });
    }

    @Override
    public void initSdk(Context activity,final String gamePlatform,final String skey,final IGPSDKInitObsv initObsv) {
        // 百度sdk在闪屏页中初始化，此处直接返回初始化成功
        notifyGuopanInitObsv(initObsv, 0);

        BDGameSDK.getAnnouncementInfo(getActivity());
        mIsInitThirdSdkSuccess = true;

        // 百度SuspendWindow更换账号
        BDGameSDK.setSuspendWindowChangeAccountListener(getActivity(), new IResponse<Void>() {
            @Override
            public void onResponse(int resultCode, String resultDesc, Void extraData) {
                // Code 0 keeps the new BDGameSDK session and only flags it for reLogin. Code -21
                // and unlisted codes clear the cached data map and log out of BDGameSDK. In every
                // case except -20, the logout is announced.
                switch (resultCode) {
                    case 0:
                        mHasSwitchAccount = true;
                        notifySDKLogoutSuccess();
                        break;
                    case -21:
                        mDataMap.clear();
                        BDGameSDK.logout();
                        notifySDKLogoutSuccess();
                        break;
                    case -20:
                        // 用户取消切换
                        break;

                    default:
                        mDataMap.clear();
                        BDGameSDK.logout();
                        notifySDKLogoutSuccess();
                        break;
                }
            }
        });

        //设置session过期监听
        BDGameSDK.setSessionInvalidListener(new IResponse<Void>() {
            @Override
            public void onResponse(int resultCode, String resultDesc, Void extraData) {
                // Only code 0 triggers a full logout, which also calls BDGameSDK.logout through
                // the override below.
                if (resultCode == 0) {
                    logout();
                }
            }
        });
    }

    @Override
    public void login(Activity activity, final IGPUserObsv userObsv) {
        BDGameSDK.login(new IResponse<Void>() {
            @Override
            public void onResponse(int resultCode, String resultDesc,Void extraData) {
                switch (resultCode) {
                    case 0://成功
                        // The login uid is passed as both of the first two arguments, together
                        // with the access token, to the shared simulated-login step.
                        put3rdUserInfoInMap_simulateLogin(BDGameSDK.getLoginUid(),BDGameSDK.getLoginUid(),BDGameSDK.getLoginAccessToken(),userObsv);
                        break;
                    default://失败
                        notifyGuopanUserObsv(userObsv, 1);
                        break;
                }
            }
        });
    }

    @Override
    public void logout() {
        // The base logout runs first, and then the BDGameSDK session is ended.
        super.logout();

        BDGameSDK.logout();
    }

    @Override
    public void onDestroy(Activity activity) {
        super.onDestroy(activity);
        BDGameSDK.closeFloatView(activity);
    }

    @Override
    protected void onLoginSimulationSuccess(JSONObject simulationLoginInfo) throws Exception {
        super.onLoginSimulationSuccess(simulationLoginInfo);

        // If the base step throws, the float view is not shown. showFloatView is posted to the UI
        // thread so that it runs there whichever thread calls this method.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BDGameSDK.showFloatView(getActivity());
            }
        });
    }

    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);
        BDGameSDK.onPause(activity);
    }

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
        BDGameSDK.onResume(activity);
    }
    
    @Override
    public void reLogin(Context activity,IGPUserObsv userObsv) {
    	// After a floating-window account switch the new BDGameSDK session is already active, so
    	// its uid and token are reused directly. Otherwise the user is logged out and a fresh
    	// login is started.
    	if (mHasSwitchAccount) {
            mHasSwitchAccount = false;
            put3rdUserInfoInMap_simulateLogin(BDGameSDK.getLoginUid(),BDGameSDK.getLoginUid(),BDGameSDK.getLoginAccessToken(),userObsv);
        } else {
        	logout();
            login(activity,userObsv);
        }
	}
}
