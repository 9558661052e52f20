package com.baidu.gamesdk;

/** Stand-in for the channel SDK's exit callback. */
public interface OnGameExitListener {
    void onGameExit();
}
