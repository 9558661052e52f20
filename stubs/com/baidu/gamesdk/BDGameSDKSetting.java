package com.baidu.gamesdk;

/** Stand-in for the channel SDK's init settings: it only keeps them. */
public class BDGameSDKSetting {

    public enum Domain {
        RELEASE
    }

    public enum Orientation {
        LANDSCAPE, PORTRAIT
    }

    private int mAppId;
    private String mAppKey;
    private Domain mDomain;
    private Orientation mOrientation;

    public void setAppID(int appId) {
        mAppId = appId;
    }

    public void setAppKey(String appKey) {
        mAppKey = appKey;
    }

    public void setDomain(Domain domain) {
        mDomain = domain;
    }

    public void setOrientation(Orientation orientation) {
        mOrientation = orientation;
    }
}
