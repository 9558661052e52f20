/*
 * A DeferredCallThread built on the api's initQueue with 2 that keeps the init arguments and, in
 * call(), passes all four unchanged to the api's initSdk.
 */
package com.veltevio.sdkf.api;

import android.content.Context;

import com.veltevio.sdk.access.IGPSDKInitObsv;

class InitSdkThread extends DeferredCallThread {

    /**
     * The fields are final and set only in the constructor, so call() sends the values captured
     * when the thread was made.
     */
    private final Context mContext;
    private final String mAppId;
    private final String mAppKey;
    private final IGPSDKInitObsv mObserver;

    InitSdkThread(GPApiImpl api, Context context, String appId, String appKey, IGPSDKInitObsv observer) {
        super(api, api.initQueue, 2);
        mContext = context;
        mAppId = appId;
        mAppKey = appKey;
        mObserver = observer;
    }

    @Override
    protected void call() {
        mApi.initSdk(mContext, mAppId, mAppKey, mObserver);
    }
}
