/*
 * Forwards every IGPApi call to a bridge implementation looked up once, by reflection, from a
 * class name in the manifest meta-data. Most methods act only in the main process; elsewhere they
 * log and return a default ("0", false or an empty string). The lifecycle callbacks are the
 * exception and forward in any process. Login first initializes the bridge if needed and wraps the
 * caller's observer so that unfinished results are retried. Login, buy, player upload and exit
 * first call checkInjectStatusAndRepair, which keeps DelegateInstrumentation as the outermost
 * Instrumentation held by ActivityThread.
 */
package com.veltevio.sdk.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.veltevio.sdk.access.GPSDKGamePayment;
import com.veltevio.sdk.access.GPSDKInitResult;
import com.veltevio.sdk.access.GPSDKPlayerInfo;
import com.veltevio.sdk.access.GPUserResult;
import com.veltevio.sdk.access.IGPApi;
import com.veltevio.sdk.access.IGPExitObsv;
import com.veltevio.sdk.access.IGPPayObsv;
import com.veltevio.sdk.access.IGPSDKInitObsv;
import com.veltevio.sdk.access.IGPSDKInnerEventObserver;
import com.veltevio.sdk.access.IGPUploadPlayerInfoObsv;
import com.veltevio.sdk.access.IGPUserObsv;
import com.veltevio.sdk.config.Config;
import com.veltevio.sdk.config.FilePath;
import com.veltevio.sdk.dynamic.delegate.DelegateInstrumentation;
import com.veltevio.sdk.util.ApplicationUtils;
import com.veltevio.sdk.util.LogTool;
import com.veltevio.sdk.util.ManifestUtils;
import com.veltevio.sdk.util.NetTimeUtils;
import com.veltevio.sdk.util.ProcessUtils;
import com.veltevio.sdk.util.ReflectUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class GPApiWrapper implements IGPApi {

	private static final String TAG = "GPApiWrapper";
	private static GPApiWrapper instance;

	/**
	 * Bridge that receives every delegated call; it is set only in the constructor, so it stays
	 * null if the meta-data is missing or the lookup throws.
	 */
	private IBridgeApi mBase;

	/**
	 * Lazily creates the single wrapper, so the constructor's setup work runs only on the first
	 * call.
	 */
	public static GPApiWrapper getInstance() {
		if (instance == null) {
			synchronized (GPApiWrapper.class) {
				if (instance == null) {
					instance = new GPApiWrapper();
				}
			}
		}
		return instance;
	}

	private GPApiWrapper() {
		try {
			// Reads meta-data, starts network time and initializes FilePath with the application
			// before the bridge is looked up, then calls getInstance on the class named by
			// THIRD_SDK_API_CLASS_NAME through ReflectUtil.
			Bundle manifestMetaData = ManifestUtils.getManifestMetaData();
			NetTimeUtils.initNetTime();
			FilePath.init(ApplicationUtils.getApplication());
			if (manifestMetaData != null) {
				mBase = (IBridgeApi) ReflectUtil.invokeMethod(manifestMetaData.getString("THIRD_SDK_API_CLASS_NAME"), "getInstance",
						null);
				LogTool.i(TAG, "mBase is " + mBase);
			}

		} catch (Exception e) {
			// Any failure here is only printed; construction still completes and the wrapper is
			// returned.
			e.printStackTrace();
		}

	}

    /*###############***生命周期相关***###############*/

	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		// Lifecycle forwarding has no main-process check, unlike the SDK methods below.
		mBase.onActivityResult(activity, requestCode, resultCode, data);
	}

	@Override
	public void onCreate(Activity activity) {
		mBase.onCreate(activity);
	}

	@Override
	public void onDestroy(Activity activity) {
		mBase.onDestroy(activity);
	}

	@Override
	public void onNewIntent(Activity activity) {
		mBase.onNewIntent(activity);
	}

	@Override
	public void onPause(Activity activity) {
		mBase.onPause(activity);
	}

	@Override
	public void onRestart(Activity activity) {
		mBase.onRestart(activity);
	}

	@Override
	public void onResume(Activity activity) {
		mBase.onResume(activity);
	}

	@Override
	public void onStart(Activity activity) {
		mBase.onStart(activity);
	}

	@Override
	public void onStop(Activity activity) {
		mBase.onStop(activity);
	}

    /*###############***SDK的基础***###############*/

	@Override
	public String getVersion() {
		// Outside the main process the bridge is never asked and "0" is returned.
		String version = "0";
		if (ProcessUtils.isMainProcess()) {
			Log.i(TAG, "getVersion inMainProcess");
			version = mBase.getVersion();
		} else {
			Log.i(TAG, "getVersion notInMainProcess");
		}
		return version;
	}

	@Override
	public void setLogOpen(boolean open) {
		if (ProcessUtils.isMainProcess()) {
			Log.i(TAG, "setLogOpen inMainProcess");
		} else {
			Log.i(TAG, "setLogOpen notInMainProcess");
		}
	}

	@Override
	public void initSdk(Context context, String cpAppID, String cpAppKey, IGPSDKInitObsv gpsdkInitObsv) {
		if (ProcessUtils.isMainProcess()) {
			Log.i(TAG, "initSdk inMainProcess");

			// An already initialized bridge is not set up again; the caller instead gets an
			// immediate success result (code 0) on the calling thread. On first init, initBridge
			// with the application runs before initWithInterception.
			if (!mBase.hasInit()) {
				mBase.initBridge(ApplicationUtils.getApplication());
				mBase.initWithInterception(context, cpAppID, cpAppKey, gpsdkInitObsv);
			} else {
				GPSDKInitResult gpsdkInitResult = new GPSDKInitResult();
				gpsdkInitResult.mInitErrCode = 0;
				gpsdkInitObsv.onInitFinish(gpsdkInitResult);
			}
		} else {
			Log.i(TAG, "initSdk notInMainProcess");
		}
	}

	@Override
	public boolean isLogin() {
		boolean isLogin = false;
		if (ProcessUtils.isMainProcess()) {
			Log.i(TAG, "isLogin inMainProcess");
			isLogin = mBase.isLogin();
		} else {
			Log.i(TAG, "isLogin notInMainProcess");
		}
		return isLogin;
	}

	@Override
	public String getLoginToken() {
		// Outside the main process, the string getters return an empty string rather than null.
		String loginToken = "";
		if (ProcessUtils.isMainProcess()) {
			Log.i(TAG, "getLoginToken inMainProcess");
			loginToken = mBase.getLoginToken();
		} else {
			Log.i(TAG, "getLoginToken notInMainProcess");
		}
		return loginToken;
	}

	@Override
	public String getLoginUin() {
		String loginUin = "";
		if (ProcessUtils.isMainProcess()) {
			Log.i(TAG, "getLoginUin inMainProcess");
			loginUin = mBase.getLoginUin();
		} else {
			Log.i(TAG, "getLoginUin notInMainProcess");
		}
		return loginUin;
	}

	@Override
	public void logout() {
		if (ProcessUtils.isMainProcess()) {
			Log.i(TAG, "logout inMainProcess");
			mBase.logout();
		} else {
			Log.i(TAG, "logout notInMainProcess");
		}
	}

	@Override
	public void login(final Context context, final IGPUserObsv obsv) {
		if (ProcessUtils.isMainProcess()) {
			Log.i(TAG, "login inMainProcess");
			// Instrumentation layering is checked before login so the bridge's interception is in
			// place.
			checkInjectStatusAndRepair();

			/**
			 * 这个onFinish回调 要支持 可以多次重发 点login 也是多次重发的
			 */
			IGPUserObsv igpUserObsv = new IGPUserObsv() {

				@Override
				public void onFinish(GPUserResult gpUserResult) {
					// Error code 1 means login did not really finish. Login runs again for the
					// caller's obsv on the main looper after 2000 ms, so obsv only ever sees a
					// result whose code is not 1.
					if (gpUserResult.mErrCode == 1) {// 表示其实登录没完成的
						// The retry goes back through this whole login method, so it repeats the
						// instrumentation check and, if needed, initialization. Example: init
						// fails, the init observer below reports code 1, and 2000 ms later login
						// starts again, repeating while the code stays 1.
						Handler mainHandler = new Handler(context.getMainLooper());
						mainHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								GPApiWrapper.this.login(context, obsv);
							}
						}, 2000);
					} else {
						obsv.onFinish(gpUserResult);
					}
				}
			};

			// When a session already exists, reLogin runs on the tracked current activity instead
			// of starting a fresh login.
			final Runnable runnable = new Runnable() {

				@Override
				public void run() {
					if (!mBase.isLogin()) {
						mBase.login(context, igpUserObsv);
					} else {
						mBase.reLogin(ActivityLifeCycleHelper.getCurrentActivity(), igpUserObsv);
					}
				}
			};

			// Without init, the bridge is initialized with the Config app id and key first. The
			// runnable runs only on init code 0; any other code becomes a synthetic code 1 for the
			// wrapping observer, which schedules the 2000 ms retry.
			if (mBase.hasInit()) {
				runnable.run();
			} else {
				initSdk(context, Config.CP_APP_ID, Config.CP_APP_KEY, new IGPSDKInitObsv() {
					@Override
					public void onInitFinish(GPSDKInitResult gpsdkInitResult) {
						if (gpsdkInitResult.mInitErrCode == 0) {
							runnable.run();
						} else {
							GPUserResult gpUserResult = new GPUserResult();
							gpUserResult.mErrCode = 1;
							igpUserObsv.onFinish(gpUserResult);
						}
					}
				});
			}
		} else {
			Log.i(TAG, "login notInMainProcess");
		}
	}

	@Override
	public void login(Activity activity, IGPUserObsv igpUserObsv) {
		if (ProcessUtils.isMainProcess()) {
			// The cast selects the Context overload; without it, this call would resolve back to
			// this same method.
			login((Context) activity, igpUserObsv);
		}
	}

	@Override
	public void reLogin(Context context, IGPUserObsv gpUserObsv) {
		if (ProcessUtils.isMainProcess()) {
			Log.i(TAG, "reLogin inMainProcess");
			// A non-Activity context is swapped for the activity tracked by
			// ActivityLifeCycleHelper before reLogin.
			if (!(context instanceof Activity)) {
				context = ActivityLifeCycleHelper.getCurrentActivity();
			}
			mBase.reLogin(context, gpUserObsv);
		} else {
			Log.i(TAG, "reLogin notInMainProcess");
		}
	}

	@Override
	public void buy(GPSDKGamePayment payParam, IGPPayObsv payObsv) {
		if (ProcessUtils.isMainProcess()) {
			Log.i(TAG, "buy inMainProcess " + payParam.toString());
			checkInjectStatusAndRepair();
			// buyWithInterception runs only after the instrumentation check, as in login.
			mBase.buyWithInterception(payParam, payObsv);
		} else {
			Log.i(TAG, "buy notInMainProcess " + payParam.toString());
		}
	}

	@Override
	public void createPlayerInfo(GPSDKPlayerInfo playerInfo, IGPUploadPlayerInfoObsv createPlayerObsv) {
		if (ProcessUtils.isMainProcess()) {
			Log.i(TAG, "createPlayerInfo inMainProcess " + playerInfo.toString());
			// Sets type 102 on the caller's object, then goes through uploadPlayerInfo, so
			// creation gets the same defaults and interception.
			playerInfo.mType = 102;
			uploadPlayerInfo(playerInfo, createPlayerObsv);
		} else {
			Log.i(TAG, "createPlayerInfo notInMainProcess " + playerInfo.toString());
		}
	}

	@Override
	public void uploadPlayerInfo(GPSDKPlayerInfo playerInfo, IGPUploadPlayerInfoObsv uploadPlayerObsv) {
		if (ProcessUtils.isMainProcess()) {
			Log.i(TAG, "uploadPlayerInfo inMainProcess " + playerInfo.toString());
			// 判空
			if (TextUtils.isEmpty(playerInfo.mPlayerId)) {
				playerInfo.mPlayerId = "1";
			}

			if (TextUtils.isEmpty(playerInfo.mPlayerNickName)) {
				playerInfo.mPlayerNickName = "unknown";
			}

			if (TextUtils.isEmpty(playerInfo.mServerId)) {
				playerInfo.mServerId = "1";
			}

			if (TextUtils.isEmpty(playerInfo.mServerName)) {
				playerInfo.mServerName = "1服";
			}

			if (TextUtils.isEmpty(playerInfo.mGameLevel)) {
				playerInfo.mGameLevel = "1";
			}

			if (TextUtils.isEmpty(playerInfo.mGameVipLevel)) {
				playerInfo.mGameVipLevel = "1";
			}

			if (TextUtils.isEmpty(playerInfo.mPartyName)) {
				playerInfo.mPartyName = "";
			}
			// The check runs after defaulting and right before the intercepted upload.
			checkInjectStatusAndRepair();
			mBase.uploadPlayerInfoWithInterception(playerInfo, uploadPlayerObsv);
		} else {
			Log.i(TAG, "uploadPlayerInfo notInMainProcess " + playerInfo.toString());
		}
	}

	@Override
	public String getAccountName() {
		String accountName = "";
		if (ProcessUtils.isMainProcess()) {
			Log.i(TAG, "getAccountName inMainProcess");
			accountName = mBase.getAccountName();
		} else {
			Log.i(TAG, "getAccountName notInMainProcess");
		}
		return accountName;
	}


	@Override
	public void exit(IGPExitObsv exitObsv) {
		if (ProcessUtils.isMainProcess()) {
			Log.i(TAG, "exit inMainProcess");
			// Exit also re-checks the instrumentation before handing the observer to the bridge.
			checkInjectStatusAndRepair();
			mBase.exit(exitObsv);
		} else {
			Log.i(TAG, "exit notInMainProcess");
		}
	}


	@Override
	public void configure(int flag) {
		if (ProcessUtils.isMainProcess()) {
			Log.i(TAG, "configure inMainProcess");
			mBase.configure(flag);
		} else {
			Log.i(TAG, "configure notInMainProcess");
		}
	}

	@Override
	public void setSDKInnerEventObserver(IGPSDKInnerEventObserver innerEventObserver) {
		if (ProcessUtils.isMainProcess()) {
			Log.i(TAG, "setSDKInnerEventObserver inMainProcess");
			mBase.setSDKInnerEventObserver(innerEventObserver);
		} else {
			Log.i(TAG, "setSDKInnerEventObserver notInMainProcess");
		}
	}

    /*###############***一些其它方法***###############*/

	@Override
	public String getChannelName() {
		String channelName = "";
		if (ProcessUtils.isMainProcess()) {
			Log.i(TAG, "getChannelName inMainProcess");
			// In the main process "guopan" is the fallback, but once meta-data exists its
			// GP_CHANNEL_NAME value replaces it, which is null when that key is absent.
			channelName = "guopan";
			try {
				Bundle manifestMetaData = ManifestUtils.getManifestMetaData();
				if (manifestMetaData != null) {
					channelName = manifestMetaData.getString("GP_CHANNEL_NAME");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Log.i(TAG, "getChannelName notInMainProcess");
		}
		return channelName;
	}

	/**
	 * Reads ActivityThread.mInstrumentation by reflection and sorts it into three cases. The plain
	 * system class and an outer DelegateInstrumentation are left alone. For any other wrapper, the
	 * layers are swapped if that wrapper holds a DelegateInstrumentation.
	 */
	public static void checkInjectStatusAndRepair() {
		try {
			final Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
			Method currentAtDeclaredMethod = activityThreadClass.getDeclaredMethod("currentActivityThread");
			currentAtDeclaredMethod.setAccessible(true);
			Object currentActivityThread = currentAtDeclaredMethod.invoke(null);

			Field mInstrumentationLocalField = activityThreadClass.getDeclaredField("mInstrumentation");
			mInstrumentationLocalField.setAccessible(true);
			Object mInstrumentationLocalObject = mInstrumentationLocalField.get(currentActivityThread);

			Class<?> instrumentationClass = Class.forName("android.app.Instrumentation");
			Class<?> pluginInstrumentationClass = DelegateInstrumentation.class;
			Log.i(TAG, "now instrumentation class = " + mInstrumentationLocalObject.getClass());
			// Classes are compared exactly, so subclasses of either class fall into the third
			// case.
			if (mInstrumentationLocalObject.getClass() == instrumentationClass) {
				Log.i(TAG, "logic 1 system Instrumentation");
			} else if (mInstrumentationLocalObject.getClass() == pluginInstrumentationClass) {
				Log.i(TAG, "logic 2 already PluginInstrumentation");
			} else {
				Log.i(TAG, "logic 3 other Instrumentation, class name = " + mInstrumentationLocalObject.getClass());
				// instrumentation外面一层 一般会有一个类型为Instrumentation的成员变量
				Field[] mInstrumentationLocalObjectDeclareFields = mInstrumentationLocalObject.getClass()
						.getDeclaredFields();
				// Only fields declared on the wrapper's own class are scanned, and only a field
				// typed exactly Instrumentation matches; the first match wins.
				Field innerInstrumentationField = null;
				for (Field field : mInstrumentationLocalObjectDeclareFields) {
					if (field.getType() == instrumentationClass) {
						innerInstrumentationField = field;
						Log.i(TAG, "logic 3 find instrumentation field name = " + field.getName());
						break;
					}
				}

				if (innerInstrumentationField != null) {
					Log.i(TAG, "logic 3.1 innerInstrumentationField != null");
					innerInstrumentationField.setAccessible(true);
					Object innerInstrumentationObject = innerInstrumentationField.get(mInstrumentationLocalObject);
					// Only an inner DelegateInstrumentation triggers the swap; a plain system or
					// other inner object is logged and left as is.
					if (innerInstrumentationObject.getClass() == instrumentationClass) {
						Log.i(TAG, "logic 3.1.1");
					} else if (innerInstrumentationObject.getClass() == pluginInstrumentationClass) {
						Log.i(TAG, "logic 3.1.2");
						// 交换层级：系统Instrumentation移到外层对象里，DelegateInstrumentation包住外层对象并放回ActivityThread

						// 找到DelegateInstrumentation中第一个类型为Instrumentation的字段
						Field[] pluginInstrumentationClassDeclaredFields = pluginInstrumentationClass
								.getDeclaredFields();
						Field systemInstrumentationField = null;
						for (Field field : pluginInstrumentationClassDeclaredFields) {
							if (field.getType() == instrumentationClass) {
								systemInstrumentationField = field;
								Log.i(TAG, "logic 3 find instrumentation field name = " + field.getName());
								break;
							}
						}

						// Trace of the swap. Before: ActivityThread holds Other(inner =
						// Delegate(sys = System)). After: ActivityThread holds Delegate(sys =
						// Other(inner = System)). The system object is read before any field is
						// overwritten, and the ActivityThread field is set last.
						if (systemInstrumentationField != null) {
							systemInstrumentationField.setAccessible(true);
							Object systemInstrumentationObject = systemInstrumentationField.get(innerInstrumentationObject);
							innerInstrumentationField.set(mInstrumentationLocalObject, systemInstrumentationObject);
							systemInstrumentationField.set(innerInstrumentationObject, mInstrumentationLocalObject);
							mInstrumentationLocalField.set(currentActivityThread, innerInstrumentationObject);

							// An activity keeps its own Instrumentation reference, so the current
							// one is pointed at the delegate too, unless it already holds a
							// DelegateInstrumentation.
							Activity currentActivity = ActivityLifeCycleHelper.getCurrentActivity();
							if (currentActivity != null) {
								Field activityInstrumentationField = Activity.class
										.getDeclaredField("mInstrumentation");
								activityInstrumentationField.setAccessible(true);
								Object activityInstrumentationObject = activityInstrumentationField
										.get(currentActivity);
								if (!(activityInstrumentationObject instanceof DelegateInstrumentation)) {
									activityInstrumentationField.set(currentActivity, innerInstrumentationObject);
								}
							}
						}

					} else {
						Log.i(TAG, "logic 3.1.3");
					}
				} else {
					Log.i(TAG, "logic 3.1 innerInstrumentationField == null");
				}
			}

		} catch (Exception e) {
			// A reflection failure at any step is only printed, and no error reaches the caller.
			e.printStackTrace();
		}
	}
}
