/*
 * Lists the repeat modes in button order; next gives the one after the current mode and wraps
 * around.
 */
package com.sollavex.media.music.player.model;

/**
 * Repeat modes in the order the repeat button cycles through them.
 */
public enum RepeatMode {
    DONT_REPEAT,
    REPEAT_CURRENT,
    REPEAT_ALL;

    public RepeatMode next() {
        // REPEAT_ALL has ordinal 2, and (2 + 1) % 3 = 0, so the cycle goes back to DONT_REPEAT.
        return values()[(ordinal() + 1) % values().length];
    }
}
