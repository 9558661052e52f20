/*
 * Keeps one process-wide instance that loads a proxy class by reflection and forwards each call of
 * the game-facing interface to it. onApplicationCreate must run first. It reads the proxy class
 * name from manifest meta-data, builds the proxy through its no-argument constructor and works out
 * which activity class counts as the main game activity. On API 14 and up it also registers
 * lifecycle callbacks that forward that activity's events automatically. After that, the manual
 * onMainActivity* lifecycle calls do nothing, so no event is delivered twice. Until a proxy is
 * loaded, forwarding calls do nothing and queries return false or an empty string.
 */
package com.galnotra.singlegame;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.galnotra.singlegame.comment.ItemHolder;
import com.galnotra.singlegame.observer.SingleGameSDKObserver;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class SingleGameSDK implements SingleGameInterface {

	private final String TAG = "SingleGameSDK";
	/**
	 * Lazily created singleton; getInstance checks for null both outside and inside the class
	 * lock, so only callers that arrive before creation take the lock.
	 */
	private static SingleGameSDK instance = null;
	/**
	 * Static, so the loaded proxy is shared by the whole process; it stays null if the meta-data
	 * class cannot be loaded, does not extend SingleGameSDKProxy, or fails to construct.
	 */
	private static SingleGameSDKProxy mSingleGameSDKProxy = null;
	/**
	 * Set only after lifecycle callbacks are registered on API 14 and up; from then on the manual
	 * lifecycle forwarding methods are skipped.
	 */
	private boolean bHasRegisterdListener = false;
	/**
	 * Fully qualified name of the activity whose lifecycle is forwarded; shouldClassBeNotified
	 * compares it by exact name, so a subclass of that activity does not match.
	 */
	private String mSingleGameClassName;

	public static SingleGameSDK getInstance() {
		if (instance == null) {
			synchronized (SingleGameSDK.class) {
				if (instance == null) {
					instance = new SingleGameSDK();
				}
			}
		}
		Log.i("SingleGameSDK", "this is instanece");
		return instance;
	}

	// Once the lifecycle callbacks are registered, manual forwarding is skipped.
	private boolean shouldNotCallManually() {
		return bHasRegisterdListener;
	}

	@Override
	public void onApplicationCreate(Application application) {

		if (application == null) {
			return;
		}
		ItemHolder.getInstance().holdApplication(application);

		// Instantiate the proxy class named in the manifest meta-data
		String proxyClazzName = Utils.getMetaValue(application, String.class,
				"lilith_singleGame_proxy");
		try {

			// isAssignableFrom keeps any class that is not a SingleGameSDKProxy subtype from being
			// instantiated; such a class is ignored and the proxy stays null.
			Class<SingleGameSDKProxy> proxyClazz = SingleGameSDKProxy.class;
			Class<?> tempClazz = Class.forName(proxyClazzName);
			if (proxyClazz.isAssignableFrom(tempClazz)) {
				// getDeclaredConstructor plus setAccessible lets the proxy class declare a
				// non-public no-argument constructor; a class without one ends in
				// NoSuchMethodException.
				Constructor<?> constructor = tempClazz.getDeclaredConstructor();
				constructor.setAccessible(true);
				mSingleGameSDKProxy = (SingleGameSDKProxy) constructor
						.newInstance();
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (java.lang.InstantiationException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}

		if (mSingleGameSDKProxy != null) {
			// Runs before the lifecycle callbacks are registered, so the proxy is set up before
			// any forwarded activity event can reach it.
			mSingleGameSDKProxy.onApplicationCreate(application);

		}

		// Activity lifecycle callbacks exist only from API 14; on older devices nothing is
		// registered and the host must call the onMainActivity* methods itself.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			// Main activity lookup order: a name already set, then the meta-data value, then the
			// package's launcher activity. For example, with no meta-data the launch intent's
			// component class name is used.
			if (TextUtils.isEmpty(mSingleGameClassName)) {
				setGameActivityClass(Utils.getStringMetaValue(application,
						"lilith_single_game_activity_class"));
			}
			if (TextUtils.isEmpty(mSingleGameClassName)) {
				Intent intent = application.getPackageManager()
						.getLaunchIntentForPackage(
								application.getPackageName());
				if (intent != null) {
					mSingleGameClassName = intent.getComponent().getClassName();
				}
			}
			// Each callback forwards only when the activity's class name equals
			// mSingleGameClassName, so other activities of the app are ignored;
			// save-instance-state events are never forwarded.
			application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

				@Override
				public void onActivityStopped(Activity activity) {
					if (activity != null
							&& shouldClassBeNotified(activity.getClass())) {
						onMainActivityStopInternal(activity);
					}

				}

				@Override
				public void onActivitySaveInstanceState(Activity activity,
						Bundle outState) {

				}

				@Override
				public void onActivityResumed(Activity activity) {
					if (activity != null
							&& shouldClassBeNotified(activity.getClass())) {
						onMainActivityResumeInternal(activity);
					}

				}

				@Override
				public void onActivityPaused(Activity activity) {
					if (activity != null
							&& shouldClassBeNotified(activity.getClass())) {
						onMainActivityPausedInternal(activity);
					}

				}

				@Override
				public void onActivityDestroyed(Activity activity) {
					if (activity != null
							&& shouldClassBeNotified(activity.getClass())) {
						onMainActivityDestroyInternal(activity);
					}

				}

				@Override
				public void onActivityCreated(Activity activity,
						Bundle savedInstanceState) {
					if (activity != null
							&& shouldClassBeNotified(activity.getClass())) {
						onMainActivityCreateInternal(activity, savedInstanceState);
					}

				}

				@Override
				public void onActivityStarted(Activity activity) {
					if (activity != null
							&& shouldClassBeNotified(activity.getClass())) {
						onMainActivityStartInternal(activity);
					}

				}
			});
			// Set only after registration succeeds, so from here the manual calls stop and each
			// event is delivered once.
			bHasRegisterdListener = true;
		}

	}

	/**
	 * Null or empty names are ignored, which keeps any earlier value and leaves the
	 * launcher-activity fallback free to apply.
	 */
	private void setGameActivityClass(String clzName) {
		if (!TextUtils.isEmpty(clzName)) {
			mSingleGameClassName = clzName;
		}
	}

	/**
	 * Not gated by the callback flag, since the activity lifecycle callbacks carry no application
	 * terminate event.
	 */
	@Override
	public void onApplicationTerminate(Application application) {

		if (mSingleGameSDKProxy != null) {
			mSingleGameSDKProxy.onApplicationTerminate(application);
		}
	}

	/**
	 * Manual forwarding for hosts where callbacks were not registered, such as devices below API
	 * 14; it is ignored once callbacks are active.
	 */
	@Override
	public void onMainActivityCreate(Activity activity, Bundle saveInstanceState) {
		if (!shouldNotCallManually()) {
			onMainActivityCreateInternal(activity, saveInstanceState);
		}

	}

	@Override
	public void onMainActivityStart(Activity activity) {
		if (!shouldNotCallManually()) {
			onMainActivityStartInternal(activity);
		}
	}

	@Override
	public void onMainActivityPause(Activity activity) {
		if (!shouldNotCallManually()) {
			onMainActivityPausedInternal(activity);
		}
	}

	@Override
	public void onMainActivityResume(Activity activity) {
		if (!shouldNotCallManually()) {
			onMainActivityResumeInternal(activity);
		}

	}

	@Override
	public void onMainActivityStop(Activity activity) {
		if (!shouldNotCallManually()) {
			onMainActivityStopInternal(activity);
		}
	}

	@Override
	public void onMainActivityDestroy(Activity activity) {
		if (!shouldNotCallManually()) {
			onMainActivityDestroyInternal(activity);
		}
	}

	/**
	 * Always forwarded, even with callbacks registered, because activity results are not part of
	 * the lifecycle callbacks; no main-activity class check is made here.
	 */
	@Override
	public void onMainActivityResult(Activity activity, int requestCode,
			int resultCode, Intent data) {

		if (mSingleGameSDKProxy != null) {
			mSingleGameSDKProxy.onMainActivityResult(activity, requestCode,
					resultCode, data);
		}
	}

	/**
	 * Public entry used both by the lifecycle callback and by the manual method. It stores the
	 * activity in the proxy as a weak reference before forwarding the create event.
	 */
	public void onMainActivityCreateInternal(Activity activity,
			Bundle saveInstanceState) {
		if (mSingleGameSDKProxy != null) {
			mSingleGameSDKProxy.setActivity(activity);
			mSingleGameSDKProxy.onMainActivityCreate(activity, saveInstanceState);

		}
	}

	public void onMainActivityStartInternal(Activity activity) {
		if (mSingleGameSDKProxy != null) {
			mSingleGameSDKProxy.onMainActivityStart(activity);

		}
	}

	public void onMainActivityResumeInternal(Activity activity) {
		if (mSingleGameSDKProxy != null) {
			mSingleGameSDKProxy.onMainActivityResume(activity);

		}
	}

	public void onMainActivityPausedInternal(Activity activity) {
		if (mSingleGameSDKProxy != null) {
			mSingleGameSDKProxy.onMainActivityPause(activity);

		}
	}

	public void onMainActivityStopInternal(Activity activity) {
		if (mSingleGameSDKProxy != null) {
			mSingleGameSDKProxy.onMainActivityStop(activity);

		}
	}

	public void onMainActivityDestroyInternal(Activity activity) {
		if (mSingleGameSDKProxy != null) {
			mSingleGameSDKProxy.onMainActivityDestroy(activity);

		}
	}

	/**
	 * Observers are silently dropped when no proxy is loaded, so they must be added after
	 * onApplicationCreate has loaded one.
	 */
	@Override
	public void addObserver(SingleGameSDKObserver observer) {
		if (mSingleGameSDKProxy != null) {
			mSingleGameSDKProxy.addObserver(observer);
		}
	}

	@Override
	public void removeObserver(SingleGameSDKObserver observer) {
		if (mSingleGameSDKProxy != null) {
			mSingleGameSDKProxy.removeObserver(observer);
		}
	}

	/**
	 * Returns false without a proxy; isLoginValiad and checkIsPay fall back to the same default.
	 */
	@Override
	public boolean isExitValiad(Activity activity) {
		if (mSingleGameSDKProxy != null) {
			return mSingleGameSDKProxy.isExitValiad(activity);
		}
		return false;
	}

	@Override
	public void exit(Activity activity) {
		if (mSingleGameSDKProxy != null) {
			mSingleGameSDKProxy.exit(activity);
		}

	}

	@Override
	public void onCheckIsUserLegal(Activity activity) {
		if (mSingleGameSDKProxy != null) {
			mSingleGameSDKProxy.onCheckIsUserLegal(activity);

		}
	}

	@Override
	public void onPurchaseDLC(Activity activity, String extra) {

		if (mSingleGameSDKProxy != null) {
			mSingleGameSDKProxy.onPurchaseDLC(activity, extra);
		}
	}

	@Override
	public void onQueryPurchaseDLCResult(Activity activity, String orderId) {
		if (mSingleGameSDKProxy != null) {
			mSingleGameSDKProxy.onQueryPurchaseDLCResult(activity, orderId);

		}

	}

	@Override
	public void startPayForProduct(Activity activity, String price,
			String itemId, String extra) {
		Log.i("SingleGameSDK", "mSingleGameSDkProxy");
		if (mSingleGameSDKProxy != null) {
			Log.i("SingleGameSDK", "mSingleGameSDkProxy is not null");
			mSingleGameSDKProxy.startPayForProduct(activity, price, itemId,
					extra);
		}
	}

	@Override
	public void startPay(Activity activity) {
		if (mSingleGameSDKProxy != null) {
			mSingleGameSDKProxy.startPay(activity);
		}
	}

	@Override
	public boolean checkIsPay(Activity activity) {
		if (mSingleGameSDKProxy != null) {
			return mSingleGameSDKProxy.checkIsPay(activity);
		}
		return false;
	}

	/**
	 * Returns an empty string without a proxy, but the base proxy itself can return null, so
	 * callers should handle both.
	 */
	@Override
	public String getChannelId(Context context) {
		if (mSingleGameSDKProxy != null) {
			return mSingleGameSDKProxy.getChannelId(context);
		}
		return "";
	}

	@Override
	public void setPayMsg(Activity activity) {
		if (mSingleGameSDKProxy != null) {
			mSingleGameSDKProxy.setPayMsg(activity);
		}
	}

	@Override
	public void startLogin(Activity activity) {
		if (mSingleGameSDKProxy != null) {
			mSingleGameSDKProxy.startLogin(activity);
		}
	}
	
	@Override
	public boolean isLoginValiad(Activity activity){
		if (mSingleGameSDKProxy != null) {
			return mSingleGameSDKProxy.isLoginValiad(activity);
		}
		return false;
	}

	@Override
	public void startLogin(Activity activity, int loginPriority) {
		if (mSingleGameSDKProxy != null) {
			mSingleGameSDKProxy.startLogin(activity, loginPriority);
		}
	}

	@Override
	public void subUserInfo(Activity activity) {
		if (mSingleGameSDKProxy != null) {
			mSingleGameSDKProxy.subUserInfo(activity);
		}
	}

	/**
	 * Exact name comparison: a null class or an unset main class name yields false.
	 */
	private boolean shouldClassBeNotified(Class<? extends Activity> clz) {
		return clz != null && clz.getName().equals(mSingleGameClassName);
	}
}
