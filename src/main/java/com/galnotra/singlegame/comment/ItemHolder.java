/*
 * Process-wide singleton that keeps only a weak reference to the Application, so getApplication
 * returns null before holdApplication is called, after releaseApplication, or once the Application
 * has been collected.
 */
package com.galnotra.singlegame.comment;

import android.app.Application;

import java.lang.ref.WeakReference;

public class ItemHolder {

    private static ItemHolder INSTANCE = null;

    private WeakReference<Application> mAppRef;

    public static final ItemHolder getInstance() {
        if (INSTANCE == null) {
            synchronized (ItemHolder .class) {
                // The second null check inside the lock stops two threads that both saw null from
                // each creating an instance.
                if (INSTANCE == null) {
                    INSTANCE = new ItemHolder();
                }
            }
        }

        return INSTANCE;
    }

    private ItemHolder() {
    }

    public void holdApplication(Application app) {
        mAppRef = new WeakReference<>(app);
    }

    void releaseApplication() {
        if (mAppRef != null) {
            mAppRef.clear();
        }
    }

    public Application getApplication() {
        return mAppRef == null ? null : mAppRef.get();
    }
}
