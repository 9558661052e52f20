/*
 * Singleton implementation of IGPApi that forwards each call to a plugin API. The plugin API is
 * looked up by method name through PluginManager.hasApi and getApi. Creating the instance starts
 * plugin loading. Until the plugin is ready, buy, exit, login, reLogin, initSdk and
 * setSDKInnerEventObserver count the pending call and start a worker thread that holds this
 * instance. All but initSdk and setSDKInnerEventObserver first open the loading activity. The
 * other calls either do nothing or return null or false while the plugin API is absent.
 * signalAllQueues puts one token on each of the six blocking queues, and closeLoadingActivity
 * finishes the loading screen.
 */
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
import com.veltevio.sdkf.init.SdkInitializer;
import com.veltevio.sdkf.plugin.PluginManager;
import com.veltevio.sdkf.util.AppContext;
import com.veltevio.sdkf.util.LogUtils;
import com.veltevio.sdk.util.ProcessUtils;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class GPApiImpl implements IGPApi {
   /**
    * Created lazily by getInstance and never reset, so plugin loading starts at most once per
    * process.
    */
   private static GPApiImpl instance;
   /**
    * There is one raw-typed queue per deferrable call, and signalAllQueues adds Integer 0 to each
    * of them.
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
    * SdkInitializer runs in every process. PluginManager.init and the loader thread run only in
    * the main process, so other processes never start plugin loading here.
    */
   private void loadPlugin() {
      SdkInitializer.init(AppContext.get());
      if(ProcessUtils.isMainProcess()) {
         Log.i("GPApi", "loadPlugin inMainProcess");
         PluginManager.init(AppContext.get());
         new LoadPluginThread(this).start();
      } else {
         Log.i("GPApi", "loadPlugin is not inMainProcess");
      }
   }

   private GPApiImpl() {
      this.loadPlugin();
   }

   /**
    * The method is synchronized, so two threads racing on the first call still create only one
    * instance and load the plugin once.
    */
   public static synchronized GPApiImpl getInstance() {
      if(instance == null) {
         instance = new GPApiImpl();
      }

      return instance;
   }

   /**
    * If the plugin API is ready, the call goes straight through. Otherwise the loading screen
    * opens, slot 0 of callCounts is incremented, and a BuyThread is handed this instance and the
    * original arguments.
    */
   public void buy(GPSDKGamePayment payment, IGPPayObsv observer) {
      if(PluginManager.getInstance().hasApi("buy")) {
         PluginManager.getInstance().getApi("buy").buy(payment, observer);
      } else {
         this.startLoadingActivity();
         this.callCounts[0] += 1;
         new BuyThread(this, payment, observer).start();
      }
   }

   /**
    * configure, createPlayerInfo, logout and the lifecycle methods below are not deferred. A call
    * made before the plugin is ready is dropped with no callback.
    */
   public void configure(int config) {
      if(PluginManager.getInstance().hasApi("configure")) {
         PluginManager.getInstance().getApi("configure").configure(config);
      }
   }

   public void createPlayerInfo(GPSDKPlayerInfo info, IGPUploadPlayerInfoObsv observer) {
      if(PluginManager.getInstance().hasApi("createPlayerInfo")) {
         PluginManager.getInstance().getApi("createPlayerInfo").createPlayerInfo(info, observer);
      }
   }

   public void exit(IGPExitObsv observer) {
      if(PluginManager.getInstance().hasApi("exit")) {
         PluginManager.getInstance().getApi("exit").exit(observer);
      } else {
         this.startLoadingActivity();
         this.callCounts[1] += 1;
         new ExitThread(this, observer).start();
      }
   }

   /**
    * Returns null until a plugin API named getAccountName is available; getLoginToken and
    * getLoginUin follow the same pattern.
    */
   public String getAccountName() {
      String result;
      if(PluginManager.getInstance().hasApi("getAccountName")) {
         result = PluginManager.getInstance().getApi("getAccountName").getAccountName();
      } else {
         result = null;
      }

      return result;
   }

   /**
    * The channel name and version are fixed strings returned without consulting the plugin.
    */
   public String getChannelName() {
      return "guopan";
   }

   public String getLoginToken() {
      String result;
      if(PluginManager.getInstance().hasApi("getLoginToken")) {
         result = PluginManager.getInstance().getApi("getLoginToken").getLoginToken();
      } else {
         result = null;
      }

      return result;
   }

   public String getLoginUin() {
      String result;
      if(PluginManager.getInstance().hasApi("getLoginUin")) {
         result = PluginManager.getInstance().getApi("getLoginUin").getLoginUin();
      } else {
         result = null;
      }

      return result;
   }

   public String getVersion() {
      return "4.0.1";
   }

   /**
    * Unlike buy, exit, login and reLogin, a deferred initSdk does not open the loading activity.
    * It only bumps slot 2 of callCounts and starts its thread.
    */
   public void initSdk(Context context, String appId, String appKey, IGPSDKInitObsv observer) {
      if(PluginManager.getInstance().hasApi("initSdk")) {
         PluginManager.getInstance().getApi("initSdk").initSdk(context, appId, appKey, observer);
      } else {
         this.callCounts[2] += 1;
         new InitSdkThread(this, context, appId, appKey, observer).start();
      }
   }

   public boolean isLogin() {
      // Returns false whenever no plugin API is available, so a user who is logged in still reads
      // as logged out until the plugin loads.
      return PluginManager.getInstance().hasApi("isLogin")?PluginManager.getInstance().getApi("isLogin").isLogin():false;
   }

   public void login(Activity activity, IGPUserObsv observer) {
      // The Activity overload upcasts and reuses the Context path, so both overloads defer in the
      // same way.
      this.login((Context)activity, observer);
   }

   public void login(Context context, IGPUserObsv observer) {
      if(PluginManager.getInstance().hasApi("login")) {
         PluginManager.getInstance().getApi("login").login(context, observer);
      } else {
         this.startLoadingActivity();
         this.callCounts[3] += 1;
         new LoginThread(this, context, observer).start();
      }
   }

   public void logout() {
      if(PluginManager.getInstance().hasApi("logout")) {
         PluginManager.getInstance().getApi("logout").logout();
      }

   }

   public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
      if(PluginManager.getInstance().hasApi("onActivityResult")) {
         PluginManager.getInstance().getApi("onActivityResult").onActivityResult(activity, requestCode, resultCode, data);
      }
   }

   public void onCreate(Activity activity) {
      if(PluginManager.getInstance().hasApi("onCreate")) {
         PluginManager.getInstance().getApi("onCreate").onCreate(activity);
      }
   }

   public void onDestroy(Activity activity) {
      if(PluginManager.getInstance().hasApi("onDestroy")) {
         PluginManager.getInstance().getApi("onDestroy").onDestroy(activity);
      }
   }

   public void onNewIntent(Activity activity) {
      if(PluginManager.getInstance().hasApi("onNewIntent")) {
         PluginManager.getInstance().getApi("onNewIntent").onNewIntent(activity);
      }
   }

   public void onPause(Activity activity) {
      if(PluginManager.getInstance().hasApi("onPause")) {
         PluginManager.getInstance().getApi("onPause").onPause(activity);
      }
   }

   public void onRestart(Activity activity) {
      if(PluginManager.getInstance().hasApi("onRestart")) {
         PluginManager.getInstance().getApi("onRestart").onRestart(activity);
      }
   }

   public void onResume(Activity activity) {
      if(PluginManager.getInstance().hasApi("onResume")) {
         PluginManager.getInstance().getApi("onResume").onResume(activity);
      }
   }

   public void onStart(Activity activity) {
      if(PluginManager.getInstance().hasApi("onStart")) {
         PluginManager.getInstance().getApi("onStart").onStart(activity);
      }
   }

   public void onStop(Activity activity) {
      if(PluginManager.getInstance().hasApi("onStop")) {
         PluginManager.getInstance().getApi("onStop").onStop(activity);
      }
   }

   public void reLogin(Context context, IGPUserObsv observer) {
      if(PluginManager.getInstance().hasApi("reLogin")) {
         PluginManager.getInstance().getApi("reLogin").reLogin(context, observer);
      } else {
         this.startLoadingActivity();
         this.callCounts[4] += 1;
         new ReLoginThread(this, context, observer).start();
      }
   }

   /**
    * The open argument is not read: every call turns both console and file logging off.
    */
   public void setLogOpen(boolean open) {
      LogUtils.setLogEnabled(false);
      LogUtils.setFileLogEnabled(false);
   }

   public void setSDKInnerEventObserver(IGPSDKInnerEventObserver observer) {
      if(PluginManager.getInstance().hasApi("setSDKInnerEventObserver")) {
         PluginManager.getInstance().getApi("setSDKInnerEventObserver").setSDKInnerEventObserver(observer);
      } else {
         this.callCounts[5] += 1;
         new InnerEventObserverThread(this, observer).start();
      }
   }

   /**
    * Launches the plugin activity as a loading screen. The boolean extra marks it for that mode.
    */
   private void startLoadingActivity() {
      Intent intent = new Intent(AppContext.get(), PluginActivity.class);
      // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from an application
      // context, not from an Activity.
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      intent.putExtra("GP_SDK_LOADINGACTIVITY", true);
      AppContext.get().startActivity(intent);
   }

   // Puts a token on every waiting queue.
   public void signalAllQueues() {
      // Each call adds exactly one token per queue, so two calls leave two tokens on each.
      this.initQueue.add(0);
      this.buyQueue.add(0);
      this.loginQueue.add(0);
      this.exitQueue.add(0);
      this.reLoginQueue.add(0);
      this.observerQueue.add(0);
   }

   /**
    * Without a plugin API, the observer is called back at once on the caller's thread with result
    * code 1. A null observer would therefore throw here.
    */
   public void uploadPlayerInfo(GPSDKPlayerInfo info, IGPUploadPlayerInfoObsv observer) {
      if(PluginManager.getInstance().hasApi("uploadPlayerInfo")) {
         // info.toString() is only reached on the plugin path, and a null info fails there before
         // any upload.
         Log.i("GPApi", info.toString());
         PluginManager.getInstance().getApi("uploadPlayerInfo").uploadPlayerInfo(info, observer);
      } else {
         GPUploadPlayerInfoResult result = new GPUploadPlayerInfoResult();
         result.mResultCode = 1;
         observer.onUploadFinish(result);
      }
   }

   /**
    * Finishes the static PluginActivity instance and clears the reference, so a second call does
    * nothing. The method is package-private and final.
    */
   final void closeLoadingActivity() {
      if(PluginActivity.instance != null) {
         PluginActivity.instance.finish();
         PluginActivity.instance = null;
      }

   }
}
