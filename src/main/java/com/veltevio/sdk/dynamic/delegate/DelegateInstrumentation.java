package com.veltevio.sdk.dynamic.delegate;

import android.app.Instrumentation;

/**
 * The SDK's Instrumentation: it wraps the one it replaces, which it keeps in a field of type
 * Instrumentation (GPApiWrapper.checkInjectStatusAndRepair finds it there).
 */
public class DelegateInstrumentation extends Instrumentation {

    private Instrumentation mBase;

    public DelegateInstrumentation(Instrumentation base) {
        mBase = base;
    }
}
