/*
 * On the pay-sign command, unpacks at least four arguments and routes them to onSuccess or onFail
 * by the leading boolean; other commands and shorter argument arrays are dropped. Subclasses
 * override the two empty hooks, since onUpdate is final.
 */
package com.galnotra.singlegame.network;

import android.os.Bundle;

import com.galnotra.singlegame.Constants;
import com.galnotra.singlegame.observer.BaseObserver;

import java.util.Map;

import org.json.JSONObject;

public class PaySignObserver extends BaseObserver {

    @Override
    public final void onUpdate(int cmd, Object[] args) {
        if (cmd == Constants.ObserverConstants.CMD_PAY_SIGN) {
            if (args != null && args.length >= 4) {
                // A null or non-Boolean first argument throws here instead of being ignored.
                boolean success = (boolean) args[0];
                if (success) {
                    onSuccess((Map<String, String>)args[1], (Bundle)args[2], (JSONObject)args[3]);
                } else {
                    onFail((Map<String, String>)args[1], (Bundle)args[2], (int)args[3]);
                }
            }
        }
    }

    protected void onSuccess(Map<String, String> args, Bundle extra, JSONObject body) {

    }

    protected void onFail(Map<String, String> args, Bundle extra, int errcode) {

    }
}
