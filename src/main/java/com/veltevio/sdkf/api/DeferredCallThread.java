package com.veltevio.sdkf.api;

import java.util.concurrent.BlockingQueue;

/**
 * Waits for the token that LoadPluginThread puts on its queue, then makes its call again.
 * callCounts[index] says how many calls of the kind still wait: each passes the single token on
 * to the next, so every deferred call is made once.
 */
abstract class DeferredCallThread extends Thread {

    protected final GPApiImpl mApi;
    private final BlockingQueue mQueue;
    private final int mIndex;

    DeferredCallThread(GPApiImpl api, BlockingQueue queue, int index) {
        mApi = api;
        mQueue = queue;
        mIndex = index;
    }

    @Override
    public final void run() {
        try {
            mQueue.take();
        } catch (InterruptedException e) {
            return;
        }
        synchronized (mApi) {
            mApi.callCounts[mIndex] -= 1;
            if (mApi.callCounts[mIndex] > 0) {
                mQueue.add(Integer.valueOf(0));
            }
        }
        call();
    }

    protected abstract void call();
}
