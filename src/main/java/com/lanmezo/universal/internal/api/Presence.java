package com.lanmezo.universal.internal.api;

/**
 * Presence states a user sets on the engine; the engine receives the ordinal.
 */
public enum Presence {
    OFFLINE,
    ONLINE
}
