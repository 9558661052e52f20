/*
 * A DeferredCallThread built on the api's observerQueue with 5, whose call() registers the stored
 * observer through the api's setSDKInnerEventObserver.
 */
package com.veltevio.sdkf.api;

import com.veltevio.sdk.access.IGPSDKInnerEventObserver;

class InnerEventObserverThread extends DeferredCallThread {

    private final IGPSDKInnerEventObserver mObserver;

    InnerEventObserverThread(GPApiImpl api, IGPSDKInnerEventObserver observer) {
        super(api, api.observerQueue, 5);
        mObserver = observer;
    }

    @Override
    protected void call() {
        mApi.setSDKInnerEventObserver(mObserver);
    }
}
