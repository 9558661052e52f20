/*
 * The player's game details, passed to createPlayerInfo and uploadPlayerInfo on IGPApi.
 */
package com.veltevio.sdk.access;

public class GPSDKPlayerInfo {
    public int mType;
    public String mGameLevel;
    public String mGameVipLevel;
    public String mPlayerId;
    public String mPlayerNickName;
    public String mServerId;
    public String mServerName;
    public String mPartyName;
}
