/*
 * Receives broadcasts from BaseObservable and delivers them either on the calling thread or
 * through a Handler, as chosen by setType or setHandler. Each delivery expects an Object[] whose
 * first element is an Integer command; the remaining elements become the arguments handed to
 * onUpdate.
 */
package com.galnotra.singlegame.observer;

import android.os.Handler;
import android.os.Looper;

public abstract class BaseObserver {

    public static final int TYPE_MAIN_THREAD_ASYNC = 0x00;

    public static final int TYPE_CURRENT_THREAD_SYNC = 0x01;

    public static final int TYPE_CURRENT_THREAD_ASYNC = 0x02;

    /**
     * Until setType or setHandler runs, deliveries post to the main looper.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    protected abstract void onUpdate(int cmd, Object[] args);

    public void setType(int type) {
        switch (type) {
            case TYPE_MAIN_THREAD_ASYNC:
                mHandler = new Handler(Looper.getMainLooper());
                break;
            case TYPE_CURRENT_THREAD_SYNC:
                mHandler = null;
                break;
            case TYPE_CURRENT_THREAD_ASYNC:
                // The registering thread's looper; a thread without one hears on the main looper.
                Looper looper = Looper.myLooper();
                mHandler = new Handler(looper != null ? looper : Looper.getMainLooper());
                break;

            // An unknown type leaves the current handler in place.
            default:
                break;
        }
    }

    public void setHandler(Handler mHandler) {
        this.mHandler = mHandler;
    }

    public final void update(final BaseObservable observable, final Object object) {
        // A null handler means synchronous delivery on the notifying thread, finished before
        // notifyObservers moves on to the next observer.
        if (mHandler == null) {
            updateInternal(observable, object);
        } else {
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    updateInternal(observable, object);
                }
            });
        }
    }

    private void updateInternal(BaseObservable observable, Object object) {
        // Anything that is not an Object[], or whose first element is not an Integer, is dropped
        // silently.
        if (observable instanceof BaseObservable && object instanceof Object[]) {
            Object[] objects = (Object[]) object;
            if (objects.length > 0) {
                Object cmd = objects[0];
                if (cmd instanceof Integer) {
                    // first element is the command, the rest are its arguments
                    Object[] args = new Object[objects.length - 1];
                    for (int i = 1; i < objects.length; i++) {
                        args[i - 1] = objects[i];
                    }
                    onUpdate((Integer) cmd, args);
                }
            }
        }
    }

}
