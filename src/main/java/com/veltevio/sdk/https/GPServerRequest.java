package com.veltevio.sdk.https;

import android.content.Context;
import android.os.Bundle;

import com.galnotra.singlegame.network.HttpsEngine;
import com.veltevio.sdk.https.base.IProtoRequestListener;
import com.veltevio.sdk.util.ManifestUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

public class GPServerRequest {

    private static HttpsEngine sEngine;

    /**
     * Asks the update server, whose address is the manifest setting gp_update_server, for the
     * newest version. The listener hears the body on 200 or 206, the HTTP code on any other
     * answer, and onNetException when there is no network or no answer.
     */
    public static synchronized void checkUpdateRequest(Context context, String cpAppId, String pid,
            String appVersion, final IProtoRequestListener listener) {
        if (sEngine == null) {
            sEngine = new HttpsEngine();
            sEngine.onCreate();
        }
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("cp_appid", cpAppId);
        params.put("pid", pid);
        params.put("version", appVersion);
        try {
            URL url = new URL(ManifestUtils.getManifestMetaData().getString("gp_update_server") + "?"
                    + HttpsEngine.buildRequestParams(params));
            sEngine.getHttpRequestAsync(url, null, new HttpsEngine.HttpRequestListener() {
                @Override
                public void onSuccess(int responseCode, String responseMsg, Bundle extra) {
                    listener.onSuccess(responseCode, responseMsg);
                }

                @Override
                public void onFail(int responseCode, Exception e, Bundle extra) {
                    // -1 comes with the exception of a failed connection, 1 means no network.
                    if (e == null && responseCode != 1) {
                        listener.onFailure(responseCode, null);
                    } else {
                        listener.onNetException();
                    }
                }
            }, 0);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            listener.onNetException();
        }
    }
}
