/*
 * Unity host activity that registers an SDK observer for its lifetime and reacts to login, payment
 * and legality results. StartPay asks for login first when the SDK requires it and the user has
 * not logged in; the login-success callback then restarts the payment. A successful payment writes
 * a preference that isNeedPay reads back. The back key defers to the SDK exit flow when available
 * and otherwise needs two presses within two seconds.
 */
package com.galvadex.abi.qihoo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.galnotra.sdk.logger.LogManager;
import com.galnotra.singlegame.SingleGameSDK;
import com.galnotra.singlegame.observer.SingleGameSDKObserver;
import com.unity3d.player.UnityPlayerActivity;

import java.util.Arrays;

public class UnityLibrary extends UnityPlayerActivity {

	private long mExitTime;
	private Activity mActivity;

	/**
	 * Static, so it is shared by every instance and reset to false in each onCreate.
	 */
	public static boolean hasLogin = false;
	private String TAG = "MainActivity";
	/**
	 * Set when a payment waits for login; onUserLoginSuccessed checks it to resume paying.
	 */
	private boolean payBeforeLogin = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		SingleGameSDK.getInstance().addObserver(mSingleGameSDKObserver);
		hasLogin = false;
		payBeforeLogin = false;

	}

	@Override
	protected void onDestroy() {
		// Paired with the addObserver call in onCreate.
		SingleGameSDK.getInstance().removeObserver(mSingleGameSDKObserver);
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private final SingleGameSDKObserver mSingleGameSDKObserver = new SingleGameSDKObserver() {

		@Override
		protected void onUserLoginSuccessed() {
			Log.i(TAG, "onLoginSuccess");
			hasLogin = true;
			if (payBeforeLogin) {
				StartPay();
			}
		}

		@Override
		protected void onUserLoginFailed(int errCode, String errMsg) {
			Log.i(TAG, "onLoginFaile");
			// A failed login immediately starts another attempt through StartLogin.
			StartLogin();
		}

		@Override
		protected void onPaySuccessed() {
			Log.i(TAG, "onPaySuccessed");
			// runOnUiThread puts the toast on the UI thread whatever thread delivered the
			// callback.
			runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(mActivity, "支付成功", Toast.LENGTH_SHORT)
							.show();
				};
			});
			LogManager.getInstance().report("paySuccess",
					Arrays.asList("6", ""), true);
			// Records that payment is done, so isNeedPay returns false from now on.
			setNotPay();
		}

		@Override
		protected void onPayFailed(int errCode, String errMsg) {
			runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(mActivity, "支付失败", Toast.LENGTH_SHORT)
							.show();
				};
			});
		}

		@Override
		protected void onCheckIsUserLegalSuccess(String msg) {
			Log.i(TAG, "onCheckIsUserLegalSuccess");
		}

		@Override
		protected void onCheckIsUserLegalFailed(String msg) {
			Log.i(TAG, "onCheckIsUserLegalFailed");
		}
	};

	// 付费后设置不需付费
	public void setNotPay() {

		SharedPreferences sp = getSharedPreferences("abi",
				Context.MODE_PRIVATE);
		// commit writes synchronously, so isNeedPay sees false as soon as this returns.
		sp.edit().putBoolean("isNeed", false).commit();
	}

	public boolean isNeedPay() {
		SharedPreferences sp = getSharedPreferences("abi",
				Context.MODE_PRIVATE);
		// Defaults to true until setNotPay has stored false.
		boolean s =  sp.getBoolean("isNeed", true);
		return s;
	}

	public void StartLogin() {

		// Login starts only when the SDK reports it valid and no login has succeeded yet.
		if (!SingleGameSDK.getInstance().isLoginValiad(this)) {
			
		}
		else 
		{
			if (!hasLogin) {
				SingleGameSDK.getInstance().startLogin(this);
			}
		}

	}

	public void StartLoginInNew() {
		StartLogin();
	}

	public void StartPay() {

		Log.i(TAG, "startPay");
		// When login is required and missing, the pay dialog waits until onUserLoginSuccessed sees
		// payBeforeLogin; otherwise PayForActivity opens at once.
		if (SingleGameSDK.getInstance().isLoginValiad(this) && !hasLogin) {
			StartLogin();
			payBeforeLogin = true;
		} else {
			Intent intent = new Intent(UnityLibrary.this,
					PayForActivity.class);
			startActivity(intent);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		SingleGameSDK.getInstance().onMainActivityResult(this, requestCode,
				resultCode, data);
	}

	@Override
	public void onBackPressed() {
		if (SingleGameSDK.getInstance().isExitValiad(this)) {
			SingleGameSDK.getInstance().exit(this);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (SingleGameSDK.getInstance().isExitValiad(this)) {
				SingleGameSDK.getInstance().exit(this);
			} else {
				// For example, a first press at 10000 ms with mExitTime 0 shows the toast and
				// stores 10000; a press at 11500 comes 1500 ms later, so the process exits.
				if (System.currentTimeMillis() - mExitTime > 2000) {
					Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
					mExitTime = System.currentTimeMillis();
				} else {
					System.exit(0);
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	public void ShareText(String message, String body) {
		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		sharingIntent.putExtra(Intent.EXTRA_SUBJECT, message);
		sharingIntent.putExtra(Intent.EXTRA_TEXT, body);
		startActivity(Intent.createChooser(sharingIntent, "Share via"));
	}

}
