/*
 * Runs a payment-signature request on a new thread through BasePayHandler's sendHttpsRequest, then
 * reports whether it succeeded to SDKRuntime observers as a boolean.
 */
package com.galnotra.singlegame.network;

import android.os.Bundle;

import com.galnotra.singlegame.Constants;
import com.galnotra.singlegame.comment.SDKRuntime;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PaySignHandler extends BasePayHandler {

	public PaySignHandler() {
		super();
	}

	/**
	 * Copies info into a new map before the thread starts, so later changes by the caller do not
	 * affect the request; null info sends an empty map.
	 */
	public void sendPaySignRequest(Map<String, String>  info, Bundle extra) {
		final Map<String, String> payInfo = new HashMap<String, String>();
		if (info != null) {
			payInfo.putAll(info);
		}
		new Thread() {

			@Override
			public void run() {
				sendHttpsRequest(Constants.ObserverConstants.CMD_PAY_SIGN, payInfo,
						extra);
			}
		}.start();
	}

	@Override
	protected void onReceive(int nRequesetType, Map<String, String> requestAttrs,
			Bundle extra, final boolean bSuccessed, int nStatusCode, JSONObject data) {
		// Only CMD_PAY_SIGN is handled and other request types are ignored; the status code and
		// data are not used.
		switch (nRequesetType) {
		case Constants.ObserverConstants.CMD_PAY_SIGN:
			if (bSuccessed) {
				SDKRuntime.getInstance().notifyObservers(nRequesetType, true);
			} else {
				SDKRuntime.getInstance().notifyObservers(nRequesetType, false);
			}
			break;
		}
	}

}
