package com.galnotra.sdk.logger;

/** Stand-in for the reporting SDK's log item; the game only sees its Builder. */
public class LogItem {

    public static class Builder {
    }
}
