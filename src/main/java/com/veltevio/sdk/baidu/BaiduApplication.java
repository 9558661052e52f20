/*
 * Initializes BDGameSDK with the application object right after the base class's onCreate runs.
 */
package com.veltevio.sdk.baidu;

import com.baidu.gamesdk.BDGameSDK;
import com.veltevio.sdk.main.ThirdSdkApplication;

public class BaiduApplication extends ThirdSdkApplication{

	@Override
	public void onCreate() {
		super.onCreate();
		BDGameSDK.initApplication(this);
	}
}
