/*
 * Observer whose final onUpdate ignores every command, so subclasses receive nothing through it.
 */
package com.galnotra.singlegame.wechat;

import com.galnotra.singlegame.observer.BaseObserver;

public abstract class WechatPayCallbackObserver extends BaseObserver {

    @Override
    public final void onUpdate(int cmd, Object[] args) {
    }
}
