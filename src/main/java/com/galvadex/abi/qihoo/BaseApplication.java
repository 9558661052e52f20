/*
 * Application entry point that starts the game SDK, then configures and starts the logging manager
 * with a debug flag, a channel id and a listener that supplies fixed request parameters. Shutdown
 * stops both in the same order.
 */
package com.galvadex.abi.qihoo;

import com.veltevio.sdk.baidu.BaiduApplication;
import com.galnotra.sdk.logger.LogItem;
import com.galnotra.sdk.logger.LogManager;
import com.galnotra.singlegame.SingleGameSDK;

import java.util.HashMap;
import java.util.Map;

public class BaseApplication extends BaiduApplication {
	@Override
	public void onCreate() {
		super.onCreate();
		SingleGameSDK.getInstance().onApplicationCreate(this);
		LogManager.getInstance().setDebug(BuildConfig.DEBUG);
		// The channel id is read from the SDK after onApplicationCreate has handed it this
		// application.
		LogManager.getInstance()
				.setChannelId(
						SingleGameSDK.getInstance().getChannelId(this));
		LogManager.getInstance().setLogProcessListener(
				new LogManager.LogProcessListener() {

					@Override
					public void onResponse(int code, String msg,
							LogItem.Builder logItemBuilder) {

					}

					@Override
					public Map<String, String> buildingLogItem(
							LogItem.Builder logItemBuilder) {
						// A new map is built on every call, so changing a returned map does not
						// affect later log items.
						Map<String, String> sdkParams = new HashMap<String, String>();
						sdkParams.put("app_id", "YOUR_APP_ID");
						sdkParams.put("game_id", "10045");
						sdkParams.put("sdk_vercode", "100");
						sdkParams.put("app_uid", "");
						return sdkParams;
					}

					@Override
					public Map<String, String> buildingInstallArgs(
							Map<String, String> sdkArgs) {
						// The SDK's own arguments are ignored; only the fixed app and game ids are
						// returned.
						Map<String, String> sdkParams = new HashMap<String, String>();
						sdkParams.put("app_id", "YOUR_APP_ID");
						sdkParams.put("game_id", "10045");
						return sdkParams;
					}

					@Override
					public void onInstallResponse(int code, String msg) {

					}
				});
		// Started last, once the debug flag, channel id and listener are in place.
		LogManager.getInstance().onCreate(this);
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		SingleGameSDK.getInstance().onApplicationTerminate(this);
		LogManager.getInstance().onDestory();
	}

}
