package com.veltevio.sdkf.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.veltevio.sdk.access.GPSDKGamePayment;
import com.veltevio.sdk.access.GPSDKPlayerInfo;
import com.veltevio.sdk.access.GPUploadPlayerInfoResult;
import com.veltevio.sdk.access.IGPApi;
import com.veltevio.sdk.access.IGPExitObsv;
import com.veltevio.sdk.access.IGPPayObsv;
import com.veltevio.sdk.access.IGPSDKInitObsv;
import com.veltevio.sdk.access.IGPSDKInnerEventObserver;
import com.veltevio.sdk.access.IGPUploadPlayerInfoObsv;
import com.veltevio.sdk.access.IGPUserObsv;
import com.veltevio.sdk.view.PluginActivity;
import com.veltevio.sdkf.util.AppContext;
import com.veltevio.sdkf.util.LogUtils;
import com.veltevio.sdk.util.ProcessUtils;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Forwards each call to the plugin once PluginManager reports it has that method. Before then,
 * calls that need a result are counted in callCounts and handed to a worker thread along with this
 * instance.
 */
public class GPApiImpl implements IGPApi {
   private static GPApiImpl instance;
   /**
    * One queue per kind of deferred call. signalAllQueues adds one token to each.
    */
   BlockingQueue initQueue = new LinkedBlockingQueue();
   BlockingQueue loginQueue = new LinkedBlockingQueue();
   BlockingQueue reLoginQueue = new LinkedBlockingQueue();
   BlockingQueue buyQueue = new LinkedBlockingQueue();
   BlockingQueue exitQueue = new LinkedBlockingQueue();
   BlockingQueue observerQueue = new LinkedBlockingQueue();
   // Pending calls made before the plugin was ready: buy, exit, initSdk, login, reLogin, setSDKInnerEventObserver.
   int[] callCounts = new int[]{0, 0, 0, 0, 0, 0};

   /**
    * Only the main process starts loading the plugin. Other processes run SdkInitializer alone.
    */
   private void loadPlugin() {
      com.veltevio.sdkf.init.SdkInitializer.init(AppContext.get());
      if(ProcessUtils.isMainProcess()) {
         Log.i("GPApi", "loadPlugin inMainProcess");
         com.veltevio.sdkf.plugin.PluginManager.init(AppContext.get());
         LoadPluginThread thread = new LoadPluginThread(this);
         thread.start();
      } else {
         Log.i("GPApi", "loadPlugin is not inMainProcess");
      }
   }

   private GPApiImpl() {
      // Loading starts in the constructor, so the first getInstance call triggers it. Because
      // getInstance is synchronized, only one instance is built and one load is started.
      this.loadPlugin();
   }

   public static synchronized GPApiImpl getInstance() {
      GPApiImpl result;
      if(instance == null) {
         result = new GPApiImpl();
         instance = result;
      }

      result = instance;
      return result;
   }

   public void buy(GPSDKGamePayment payment, IGPPayObsv observer) {
      if(com.veltevio.sdkf.plugin.PluginManager.getInstance().hasApi("buy")) {
         com.veltevio.sdkf.plugin.PluginManager.getInstance().getApi("buy").buy(payment, observer);
      } else {
         // Shows the loading screen while the call waits. exit, login and reLogin do the same.
         // initSdk and setSDKInnerEventObserver defer without it.
         this.startLoadingActivity();
         int[] counts = this.callCounts;
         counts[0] += 1;
         BuyThread thread = new BuyThread(this, payment, observer);
         thread.start();
      }
   }

   public void configure(int config) {
      if(com.veltevio.sdkf.plugin.PluginManager.getInstance().hasApi("configure")) {
         com.veltevio.sdkf.plugin.PluginManager.getInstance().getApi("configure").configure(config);
      }
   }

   public void createPlayerInfo(GPSDKPlayerInfo info, IGPUploadPlayerInfoObsv observer) {
      if(com.veltevio.sdkf.plugin.PluginManager.getInstance().hasApi("createPlayerInfo")) {
         com.veltevio.sdkf.plugin.PluginManager.getInstance().getApi("createPlayerInfo").createPlayerInfo(info, observer);
      }
   }

   public void exit(IGPExitObsv observer) {
      if(com.veltevio.sdkf.plugin.PluginManager.getInstance().hasApi("exit")) {
         com.veltevio.sdkf.plugin.PluginManager.getInstance().getApi("exit").exit(observer);
      } else {
         this.startLoadingActivity();
         int[] counts = this.callCounts;
         counts[1] += 1;
         ExitThread thread = new ExitThread(this, observer);
         thread.start();
      }
   }

   public String getAccountName() {
      String result;
      if(com.veltevio.sdkf.plugin.PluginManager.getInstance().hasApi("getAccountName")) {
         result = com.veltevio.sdkf.plugin.PluginManager.getInstance().getApi("getAccountName").getAccountName();
      } else {
         // Null until the plugin exposes getAccountName. Callers must handle null before loading
         // finishes.
         result = null;
      }

      return result;
   }

   public String getChannelName() {
      return "guopan";
   }

   public String getLoginToken() {
      String result;
      if(com.veltevio.sdkf.plugin.PluginManager.getInstance().hasApi("getLoginToken")) {
         result = com.veltevio.sdkf.plugin.PluginManager.getInstance().getApi("getLoginToken").getLoginToken();
      } else {
         result = null;
      }

      return result;
   }

   public String getLoginUin() {
      String result;
      if(com.veltevio.sdkf.plugin.PluginManager.getInstance().hasApi("getLoginUin")) {
         result = com.veltevio.sdkf.plugin.PluginManager.getInstance().getApi("getLoginUin").getLoginUin();
      } else {
         result = null;
      }

      return result;
   }

   public String getVersion() {
      return "4.0.1";
   }

   public void initSdk(Context context, String appId, String appKey, IGPSDKInitObsv observer) {
      if(com.veltevio.sdkf.plugin.PluginManager.getInstance().hasApi("initSdk")) {
         com.veltevio.sdkf.plugin.PluginManager.getInstance().getApi("initSdk").initSdk(context, appId, appKey, observer);
      } else {
         int[] counts = this.callCounts;
         counts[2] += 1;
         InitSdkThread thread = new InitSdkThread(this, context, appId, appKey, observer);
         thread.start();
      }
   }

   public boolean isLogin() {
      // Reports false rather than failing while the plugin lacks isLogin.
      return com.veltevio.sdkf.plugin.PluginManager.getInstance().hasApi("isLogin")?com.veltevio.sdkf.plugin.PluginManager.getInstance().getApi("isLogin").isLogin():false;
   }

   public void login(Activity activity, IGPUserObsv observer) {
      this.login((Context)activity, observer);
   }

   public void login(Context context, IGPUserObsv observer) {
      if(com.veltevio.sdkf.plugin.PluginManager.getInstance().hasApi("login")) {
         com.veltevio.sdkf.plugin.PluginManager.getInstance().getApi("login").login(context, observer);
      } else {
         this.startLoadingActivity();
         int[] counts = this.callCounts;
         counts[3] += 1;
         LoginThread thread = new LoginThread(this, context, observer);
         thread.start();
      }
   }

   public void logout() {
      if(com.veltevio.sdkf.plugin.PluginManager.getInstance().hasApi("logout")) {
         // Without the plugin, logout does nothing and is not deferred.
         com.veltevio.sdkf.plugin.PluginManager.getInstance().getApi("logout").logout();
      }

   }

   public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
      if(com.veltevio.sdkf.plugin.PluginManager.getInstance().hasApi("onActivityResult")) {
         com.veltevio.sdkf.plugin.PluginManager.getInstance().getApi("onActivityResult").onActivityResult(activity, requestCode, resultCode, data);
      }
   }

   public void onCreate(Activity activity) {
      if(com.veltevio.sdkf.plugin.PluginManager.getInstance().hasApi("onCreate")) {
         com.veltevio.sdkf.plugin.PluginManager.getInstance().getApi("onCreate").onCreate(activity);
      }
   }

   public void onDestroy(Activity activity) {
      if(com.veltevio.sdkf.plugin.PluginManager.getInstance().hasApi("onDestroy")) {
         com.veltevio.sdkf.plugin.PluginManager.getInstance().getApi("onDestroy").onDestroy(activity);
      }
   }

   public void onNewIntent(Activity activity) {
      if(com.veltevio.sdkf.plugin.PluginManager.getInstance().hasApi("onNewIntent")) {
         com.veltevio.sdkf.plugin.PluginManager.getInstance().getApi("onNewIntent").onNewIntent(activity);
      }
   }

   public void onPause(Activity activity) {
      if(com.veltevio.sdkf.plugin.PluginManager.getInstance().hasApi("onPause")) {
         com.veltevio.sdkf.plugin.PluginManager.getInstance().getApi("onPause").onPause(activity);
      }
   }

   public void onRestart(Activity activity) {
      if(com.veltevio.sdkf.plugin.PluginManager.getInstance().hasApi("onRestart")) {
         com.veltevio.sdkf.plugin.PluginManager.getInstance().getApi("onRestart").onRestart(activity);
      }
   }

   public void onResume(Activity activity) {
      if(com.veltevio.sdkf.plugin.PluginManager.getInstance().hasApi("onResume")) {
         com.veltevio.sdkf.plugin.PluginManager.getInstance().getApi("onResume").onResume(activity);
      }
   }

   public void onStart(Activity activity) {
      if(com.veltevio.sdkf.plugin.PluginManager.getInstance().hasApi("onStart")) {
         com.veltevio.sdkf.plugin.PluginManager.getInstance().getApi("onStart").onStart(activity);
      }
   }

   public void onStop(Activity activity) {
      if(com.veltevio.sdkf.plugin.PluginManager.getInstance().hasApi("onStop")) {
         com.veltevio.sdkf.plugin.PluginManager.getInstance().getApi("onStop").onStop(activity);
      }
   }

   public void reLogin(Context context, IGPUserObsv observer) {
      if(com.veltevio.sdkf.plugin.PluginManager.getInstance().hasApi("reLogin")) {
         com.veltevio.sdkf.plugin.PluginManager.getInstance().getApi("reLogin").reLogin(context, observer);
      } else {
         this.startLoadingActivity();
         int[] counts = this.callCounts;
         counts[4] += 1;
         ReLoginThread thread = new ReLoginThread(this, context, observer);
         thread.start();
      }
   }

   public void setLogOpen(boolean open) {
      LogUtils.setLogEnabled(false);
      LogUtils.setFileLogEnabled(false);
   }

   public void setSDKInnerEventObserver(IGPSDKInnerEventObserver observer) {
      if(com.veltevio.sdkf.plugin.PluginManager.getInstance().hasApi("setSDKInnerEventObserver")) {
         com.veltevio.sdkf.plugin.PluginManager.getInstance().getApi("setSDKInnerEventObserver").setSDKInnerEventObserver(observer);
      } else {
         int[] counts = this.callCounts;
         counts[5] += 1;
         InnerEventObserverThread thread = new InnerEventObserverThread(this, observer);
         thread.start();
      }
   }

   private void startLoadingActivity() {
      Intent intent = new Intent(AppContext.get(), PluginActivity.class);
      // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK (0x10000000). It is needed because the activity
      // is started from an application context, not from an Activity.
      intent.setFlags(268435456);
      intent.putExtra("GP_SDK_LOADINGACTIVITY", true);
      AppContext.get().startActivity(intent);
   }

   // Puts a token on every waiting queue.
   public void signalAllQueues() {
      BlockingQueue queue = this.initQueue;
      Integer token = Integer.valueOf(0);
      queue.add(token);
      queue = this.buyQueue;
      token = Integer.valueOf(0);
      queue.add(token);
      queue = this.loginQueue;
      token = Integer.valueOf(0);
      queue.add(token);
      queue = this.exitQueue;
      token = Integer.valueOf(0);
      queue.add(token);
      queue = this.reLoginQueue;
      token = Integer.valueOf(0);
      queue.add(token);
      queue = this.observerQueue;
      token = Integer.valueOf(0);
      queue.add(token);
   }

   public void uploadPlayerInfo(GPSDKPlayerInfo info, IGPUploadPlayerInfoObsv observer) {
      if(com.veltevio.sdkf.plugin.PluginManager.getInstance().hasApi("uploadPlayerInfo")) {
         // info must not be null here, because it is logged before being forwarded.
         Log.i("GPApi", info.toString());
         com.veltevio.sdkf.plugin.PluginManager.getInstance().getApi("uploadPlayerInfo").uploadPlayerInfo(info, observer);
      } else {
         // Without the plugin, the upload is not deferred. The observer is answered at once with
         // result code 1, so it must not be null.
         GPUploadPlayerInfoResult result = new GPUploadPlayerInfoResult();
         result.mResultCode = 1;
         observer.onUploadFinish(result);
      }
   }

   final void closeLoadingActivity() {
      // Clearing the static reference after finish makes a second call do nothing.
      if(PluginActivity.instance != null) {
         PluginActivity.instance.finish();
         PluginActivity.instance = null;
      }

   }
}
