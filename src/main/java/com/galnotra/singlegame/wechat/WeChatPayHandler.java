/*
 * Declares an empty class with no fields or methods.
 */
package com.galnotra.singlegame.wechat;

public class WeChatPayHandler {
}
