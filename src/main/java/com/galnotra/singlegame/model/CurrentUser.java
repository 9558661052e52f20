package com.galnotra.singlegame.model;

/**
 * The player signed in through the channel; the channel SDK keeps the user's details itself.
 */
public class CurrentUser {
}
