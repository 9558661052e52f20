/*
 * Defers one buy call: it waits on api.buyQueue, then repeats buy with the saved payment and
 * observer, counting in slot 0 of callCounts.
 */
package com.veltevio.sdkf.api;

import com.veltevio.sdk.access.GPSDKGamePayment;
import com.veltevio.sdk.access.IGPPayObsv;

class BuyThread extends DeferredCallThread {

    private final GPSDKGamePayment mPayment;
    private final IGPPayObsv mObserver;

    BuyThread(GPApiImpl api, GPSDKGamePayment payment, IGPPayObsv observer) {
        super(api, api.buyQueue, 0);
        mPayment = payment;
        mObserver = observer;
    }

    @Override
    protected void call() {
        mApi.buy(mPayment, mObserver);
    }
}
