/*
 * Callback contract for an HTTP request, reporting either a response text or an exception, each
 * with a status code and a Bundle.
 */
package com.galnotra.singlegame.network;

import android.os.Bundle;

public interface HttpRequestListener {

    void onSuccess(int errCode, String responseMsg, Bundle bundle);

    void onFail(int errCode, Exception ex, Bundle bundle);
}
