/*
 * Lazily created singleton that owns one HTTPS engine, one observable and one current-user object
 * for the process, all built together in the private constructor. Observers register through it,
 * optionally for a command type, and notifyObservers packs the command type and its payload into
 * one array for the observable.
 */
package com.galnotra.singlegame.comment;

import com.galnotra.singlegame.model.CurrentUser;
import com.galnotra.singlegame.network.HttpsEngine;
import com.galnotra.singlegame.observer.BaseObservable;
import com.galnotra.singlegame.observer.BaseObserver;

public class SDKRuntime {

    private static SDKRuntime INSTANCE = null;

    private HttpsEngine mHttpEngine;
    private BaseObservable mObservable;
    private CurrentUser mCurrentUser;

    public static SDKRuntime getInstance() {
        if (INSTANCE == null) {
            synchronized (SDKRuntime.class) {
                if (INSTANCE == null) {
                    INSTANCE = new SDKRuntime();
                }
            }
        }

        return INSTANCE;
    }

    private SDKRuntime() {
        mHttpEngine = new HttpsEngine();
        mObservable = new BaseObservable();
        mCurrentUser = new CurrentUser();
    }

    public HttpsEngine getHttpsEngine() {
        return mHttpEngine;
    }

    public CurrentUser getCurrentUser() {
        return mCurrentUser;
    }

    public void addObserver(BaseObserver observer) {
        // Null observers are dropped silently instead of being passed on to the observable.
        if (observer != null) {
            mObservable.addObserver(observer);
        }
    }

    public void addObserver(BaseObserver observer, int cmdType) {
        if (observer != null) {
            mObservable.addObserver(observer, cmdType);
        }
    }

    public void deleteObserver(BaseObserver observer) {
        if (observer != null) {
            mObservable.deleteObserver(observer);
        }
    }

    public void notifyObservers(int cmdType, Object... data) {
        // A null varargs array counts as no payload; for example notifyObservers(2, true, 0) sends
        // {2, true, 0}, and notifyObservers(5) sends {5}.
        int length = data == null ? 0 : data.length;
        Object[] all = new Object[length + 1];
        // cmdType autoboxes to an Integer in slot 0, so receivers read the command from the first
        // element and the payload from the rest.
        all[0] = cmdType;

        for (int index = 0; index < length; index++) {
            all[index + 1] = data[index];
        }

        mObservable.notifyObservers(all);
    }

}
