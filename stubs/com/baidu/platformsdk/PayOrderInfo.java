package com.baidu.platformsdk;

/** Stand-in for the channel SDK's pay order: it keeps what the game sets. */
public class PayOrderInfo {

    private String mCooperatorOrderSerial;
    private String mProductName;
    private long mTotalPriceCent;
    private int mRatio;
    private String mExtInfo;
    private String mCpUid;

    public void setCooperatorOrderSerial(String serial) {
        mCooperatorOrderSerial = serial;
    }

    public void setProductName(String productName) {
        mProductName = productName;
    }

    public void setTotalPriceCent(long totalPriceCent) {
        mTotalPriceCent = totalPriceCent;
    }

    public void setRatio(int ratio) {
        mRatio = ratio;
    }

    public void setExtInfo(String extInfo) {
        mExtInfo = extInfo;
    }

    public void setCpUid(String cpUid) {
        mCpUid = cpUid;
    }

    @Override
    public String toString() {
        return "order " + mCooperatorOrderSerial + " " + mProductName + " " + mTotalPriceCent + " fen uid "
                + mCpUid;
    }
}
