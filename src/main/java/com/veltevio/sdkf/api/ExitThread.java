/*
 * A DeferredCallThread built on the api's exitQueue with 1, whose call() hands the stored observer
 * to the api's exit.
 */
package com.veltevio.sdkf.api;

import com.veltevio.sdk.access.IGPExitObsv;

class ExitThread extends DeferredCallThread {

    private final IGPExitObsv mObserver;

    ExitThread(GPApiImpl api, IGPExitObsv observer) {
        super(api, api.exitQueue, 1);
        mObserver = observer;
    }

    @Override
    protected void call() {
        mApi.exit(mObserver);
    }
}
