/*
 * Keeps observers behind weak references and broadcasts one data object to each live one.
 * Registering sets the observer's delivery type, so by default the thread that calls addObserver
 * decides where callbacks run. notifyObservers copies the live observers under the lock and then
 * calls each observer's update outside it.
 */
package com.galnotra.singlegame.observer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class BaseObservable<T extends BaseObserver> {

    /**
     * Weak references let a registered observer be garbage collected; cleared entries stay in the
     * list and are skipped when notifying.
     */
    List<WeakReference<T>> observers = new ArrayList<WeakReference<T>>();

    public void addObserver(T observer) {
        addObserver(observer, BaseObserver.TYPE_CURRENT_THREAD_ASYNC);
    }

    public void addObserver(T observer, int type) {
        if (observer == null) {
            throw new NullPointerException("observer == null");
        }
        synchronized (this) {
            // The type is reset even for an observer already present, so re-adding changes its
            // delivery thread without adding a duplicate entry.
            observer.setType(type);
            if (!containsObserver(observer)) {
                observers.add(new WeakReference<T>(observer));
            }
        }
    }

    public int countObservers() {
        // Counts entries, including references whose observers were already collected.
        return observers.size();
    }

    public synchronized void deleteObserver(T observer) {
        if (observer != null) {
            WeakReference<T> ref = null;
            for (int i = 0; i < observers.size(); i++) {
                ref = observers.get(i);
                if (ref != null) {
                    if (ref.get() == observer) {
                        // Stepping i back keeps the index on the element that shifted into the
                        // removed slot, so adjacent matches are both removed.
                        observers.remove(i--);
                    }
                }
            }
        }
    }

    public synchronized void deleteObserver() {
        observers.clear();
    }

    public void notifyObservers(final Object data) {
        final List<T> arrays;
        synchronized (this) {
            arrays = new ArrayList<T>();
            addAllObservers(arrays, observers);
        }
        if(arrays != null) {
            // Calling update outside the lock lets observers register or unregister during
            // delivery without blocking or altering the snapshot.
            for (T observer : arrays) {
                observer.update(BaseObservable.this, data);
            }
        }
    }

    public synchronized boolean containsObserver(T observer) {
        boolean contain = false;
        if (observer != null) {
            for (WeakReference<T> ref : observers) {
                if(ref != null) {
                    if (ref.get() == observer) {
                        contain = true;
                        break;
                    }
                }
                contain = false;
            }
        }
        return contain;
    }

    private void addAllObservers(List<T> arrays,List<WeakReference<T>> observers) {
        if(arrays != null && observers != null) {
            for(WeakReference<T> observer : observers) {
                if(observer != null) {
                    T ob = observer.get();
                    if(ob != null) {
                        arrays.add(ob);
                    }
                }
            }
        }
    }

}
