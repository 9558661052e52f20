/*
 * A DeferredCallThread built on the api's reLoginQueue with 4, whose call() passes the captured
 * context and observer to the api's reLogin.
 */
package com.veltevio.sdkf.api;

import android.content.Context;

import com.veltevio.sdk.access.IGPUserObsv;

class ReLoginThread extends DeferredCallThread {

    private final Context mContext;
    private final IGPUserObsv mObserver;

    ReLoginThread(GPApiImpl api, Context context, IGPUserObsv observer) {
        super(api, api.reLoginQueue, 4);
        mContext = context;
        mObserver = observer;
    }

    @Override
    protected void call() {
        mApi.reLogin(mContext, mObserver);
    }
}
