/*
 * Describes one purchase, filled by the game and passed to IGPApi.buy. IBridgeApi.getPayMoneyInFen
 * turns mItemPrice into hundredths, rounded, so a price of 6.5 gives 650.
 */
package com.veltevio.sdk.access;

import android.app.Activity;

public class GPSDKGamePayment {
    public String mItemName;
    public String mItemId;
    public String mPaymentDes;
    public float mItemPrice;
    public float mItemOrigPrice;
    public int mItemCount;
    public String mSerialNumber;
    public String mReserved;
    public Activity mCurrentActivity;
    public String mPlayerId;
    public String mPlayerNickName;
    public String mServerId;
    public String mServerName;
    public float mRate;
}
