/*
 * Static slots for the game's app ID and key, shared across the SDK.
 */
package com.veltevio.sdk.config;

public class Config {
    public static String CP_APP_ID;
    public static String CP_APP_KEY;
}
