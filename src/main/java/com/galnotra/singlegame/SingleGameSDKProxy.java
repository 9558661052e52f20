/*
 * Abstract base for the proxies that SingleGameSDK loads, giving no-op or default versions of the
 * game interface plus shared helpers, so subclasses override only the calls they support.
 * onApplicationCreate keeps a weak reference to the application, reads a debug flag from manifest
 * meta-data, creates the current user and starts the HTTPS engine. Paid state is kept as a marker
 * file on external storage, and the channel id is read from an asset properties file. Request
 * helpers send maps through the engine asynchronously. The application is held weakly, so
 * getApplication can return null after termination.
 */
package com.galnotra.singlegame;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.galnotra.singlegame.model.CurrentUser;
import com.galnotra.singlegame.network.HttpsEngine;
import com.galnotra.singlegame.network.HttpsEngine.HttpRequestListener;
import com.galnotra.singlegame.observer.BaseObservable;
import com.galnotra.singlegame.observer.SingleGameSDKObserver;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.json.JSONObject;

public abstract class SingleGameSDKProxy implements SingleGameInterface {
	
	/**
	 * Weak, so the proxy does not keep a finished activity alive; setActivity(null) clears the
	 * existing reference instead of replacing it.
	 */
	private Reference<Activity> mActRef;
	private Reference<Application> mAppRef;
	protected final HttpsEngine mEngine = new HttpsEngine();
	protected final BaseObservable<SingleGameSDKObserver> mObserver = new BaseObservable<SingleGameSDKObserver>();
	private Boolean mIsDebug;

	/**
	 * Sent as decimal strings alongside every order request.
	 */
	private int mAppId;
	private int mGameId;
	
	public CurrentUser mCurrentUser;

	/**
	 * Package-private; SingleGameSDK calls it just before forwarding the main activity's create
	 * event.
	 */
	void setActivity(Activity activity) {
		if (activity == null) {
			if (mActRef != null) {
				mActRef.clear();
			}
		} else {
			mActRef = new WeakReference<Activity>(activity);
		}
	}

	protected final Application getApplication() {
		return mAppRef == null ? null : mAppRef.get();
	}
	

	@Override
	public void onApplicationCreate(Application application) {
		mAppRef = new WeakReference<Application>(application);
		mIsDebug = Utils.getMetaValue(application, Boolean.class,
				"single_game_debug");
		mCurrentUser = new CurrentUser();
		mEngine.onCreate();
	}

	/**
	 * Only clears the application reference; the engine, observers and current user are left as
	 * they are.
	 */
	@Override
	public void onApplicationTerminate(Application application) {
		if (mAppRef != null) {
			mAppRef.clear();
		}
	}

	@Override
	public void addObserver(SingleGameSDKObserver observer) {
		mObserver.addObserver(observer);
	}

	@Override
	public void removeObserver(SingleGameSDKObserver observer) {
		mObserver.deleteObserver(observer);
	}

	@Override
	public void startPay(Activity activity) {
	}

	/**
	 * True only when external storage is mounted, the marker file exists and its first four bytes
	 * decode to "true". A file starting with "true" followed by more text still counts, a shorter
	 * file does not, and any read error yields false.
	 */
	@Override
	public boolean checkIsPay(Activity activity) {
		boolean isPay = false;
		boolean bsdCardExite = isSdCardExist();
		if (bsdCardExite) {
			File file = new File(Environment.getExternalStorageDirectory(),
					"abilog.txt");
			if (file.exists()) {
				try {
					FileInputStream fos = new FileInputStream(file);
					byte[] bs = new byte[4];
					fos.read(bs);
					if (new String(bs).equals("true")) {
						isPay = true;
					}
				} catch (FileNotFoundException e1) {
					e1.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return isPay;
	}

	@Override
	public void setPayMsg(Activity activity) {
		if (activity != null) {
			boolean bsdCardExite = isSdCardExist();
			if (bsdCardExite) {
				File file = new File(Environment.getExternalStorageDirectory(),
						"abilog.txt");
				try {
					// Opened with append set to false, so the file is overwritten with exactly
					// "true", which checkIsPay reads back.
					BufferedWriter fos = new BufferedWriter(new FileWriter(file,
							false));
					String s = "true";
					fos.write(s);
					fos.flush();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Only the fully mounted state counts; a read-only mount reports a different state and gives
	 * false.
	 */
	public boolean isSdCardExist() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	@Override
	public void startLogin(Activity activity, int loginPriority) {
	}

	@Override
	public void startLogin(Activity activity) {
	}

	@Override
	public boolean isLoginValiad(Activity activity) {
		return false;
	}
	
	@Override
	public void subUserInfo(Activity activity) {
	}

	/**
	 * Fixes the scheme, host and port passed to the engine, so only the path, data, extra bundle
	 * and listener vary per call.
	 */
	protected void postLilithRequest(String url, Map<String, String> data,
			Bundle extra, HttpRequestListener listener) {
		mEngine.postHttpRequestAsync("https", "", 8888, url,
				data, extra, listener);
	}

	
	protected void postLilithRequest(String url, Map<String, String> data,
			Bundle extra, int retryTimes, HttpRequestListener listener) {
		mEngine.postHttpRequestAsync("https", "", 8888,
				url, data, extra, retryTimes, listener);
	}
	

	/**
	 * Takes an explicit host and a raw request body; the 1 sits where the other overload takes
	 * retryTimes.
	 */
	protected void postLilithRequest(String ip, String url, String requestBody,
			Bundle extra, HttpRequestListener listener) {
		mEngine.postHttpRequestAsync("https", ip, url, requestBody,
				extra, 1, listener);
	}

	protected void postLilithAuthRequest(String accountId, String token,
			Bundle extra, HttpRequestListener listener) {
		postLilithAuthRequest(accountId, token, null, extra, listener);
	}

	/**
	 * Copies data into a fresh map, so the caller's map is never changed; null or empty data gives
	 * an empty request map.
	 */
	public void postLilithAuthRequest(String accountId, String token,
			Map<String, String> data, Bundle extra, HttpRequestListener listener) {
		Map<String, String> request = new HashMap<String, String>();

		if (data != null && !data.isEmpty()) {
			request.putAll(data);
		}

		postLilithRequest("snowlyday", request, extra, listener);
	}

	/**
	 * The JSON payload is Base64-encoded through Utils and sent under "data" next to the numeric
	 * ids; with null data only the two ids are sent.
	 */
	protected void postSingleGameOrderRequest(JSONObject data,
			HttpRequestListener listener) {

		Map<String, String> request = new HashMap<String, String>();
		request.put("app_id", String.valueOf(mAppId));
		request.put("game_id", String.valueOf(mGameId));
		if (data != null) {
			request.put("data", Utils.base64Encode(data.toString()));
		}
		
		postLilithRequest("snowlyday", request, null, listener);
	}

	/**
	 * Posted to the main looper, so callers on any thread can show the toast; it uses whatever
	 * getApplication currently returns.
	 */
	protected void showMsg(final String Msg) {
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(getApplication(), Msg, Toast.LENGTH_SHORT)
						.show();
			}
		});
	}

	/**
	 * Returns null when context is null, the asset is missing or the key is absent; once the
	 * stream is opened, the finally block closes it.
	 */
	@Override
	public String getChannelId(Context context) {
		String channelId = null;
		InputStream inStream = null;
		if (context != null) {
			try {
				inStream = context.getAssets().open(
						"lilith_uni_channel.properties");
				Properties properties = new Properties();
				properties.load(inStream);
				channelId = properties.getProperty("lilith.uni.channel", null);
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (inStream != null) {
					try {
						inStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}

				}
			}
		}
		return channelId;
	}

	@Override
	public void onCheckIsUserLegal(Activity activity) {

	}

	@Override
	public void onPurchaseDLC(Activity activity, String extra) {

	}

	@Override
	public void onQueryPurchaseDLCResult(Activity activity, String orderId) {

	}

	@Override
	public boolean isExitValiad(Activity activity) {
		return false;
	}

}
