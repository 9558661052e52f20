/*
 * A DeferredCallThread built on the api's loginQueue with 3, whose call() passes the captured
 * context and observer to the api's login.
 */
package com.veltevio.sdkf.api;

import android.content.Context;

import com.veltevio.sdk.access.IGPUserObsv;

class LoginThread extends DeferredCallThread {

    private final Context mContext;
    private final IGPUserObsv mObserver;

    LoginThread(GPApiImpl api, Context context, IGPUserObsv observer) {
        super(api, api.loginQueue, 3);
        mContext = context;
        mObserver = observer;
    }

    @Override
    protected void call() {
        mApi.login(mContext, mObserver);
    }
}
