/*
 * Declares the operations a single-game SDK implementation offers the host app. These are
 * application and main-activity lifecycle hooks, login, payment, DLC purchase and query,
 * user-legality checks, player info upload and exit. Callers register and unregister
 * SingleGameSDKObserver instances through addObserver and removeObserver.
 */
package com.galnotra.singlegame;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.galnotra.singlegame.observer.SingleGameSDKObserver;

public interface SingleGameInterface {
   boolean checkIsPay(Activity activity);

   void addObserver(SingleGameSDKObserver observer);

   void exit(Activity activity);

   String getChannelId(Context context);

   boolean isExitValiad(Activity activity);

   boolean isLoginValiad(Activity activity);

   void onApplicationCreate(Application application);

   void onApplicationTerminate(Application application);

   void onCheckIsUserLegal(Activity activity);

   void onMainActivityCreate(Activity activity, Bundle savedInstanceState);

   void onMainActivityDestroy(Activity activity);

   void onMainActivityPause(Activity activity);

   /**
    * Takes the same arguments as Activity.onActivityResult, so the host can pass its own callback
    * values through unchanged.
    */
   void onMainActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

   void onMainActivityResume(Activity activity);

   void onMainActivityStart(Activity activity);

   void onMainActivityStop(Activity activity);

   void onPurchaseDLC(Activity activity, String dlcId);

   void onQueryPurchaseDLCResult(Activity activity, String dlcId);

   void removeObserver(SingleGameSDKObserver observer);

   void setPayMsg(Activity activity);

   void startLogin(Activity activity);

   /**
    * Overload of startLogin that also takes an integer login type; the other overload takes only
    * the activity.
    */
   void startLogin(Activity activity, int loginType);

   void startPay(Activity activity);

   /**
    * The price is a String, so its format and currency are left entirely to the implementing
    * class.
    */
   void startPayForProduct(Activity activity, String productId, String productName, String price);

   void subUserInfo(Activity activity);
}
