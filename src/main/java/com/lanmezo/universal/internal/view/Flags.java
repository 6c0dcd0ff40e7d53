/*
 * Maps data-channel actions to the integer flags used for drawing events. FLAG_MOVE is declared
 * here but no action maps to it.
 */
package com.lanmezo.universal.internal.view;

import com.lanmezo.universal.internal.model.DataChannelAction;

public final class Flags {

    public static final int FLAG_POINTER = 0;
    public static final int FLAG_DRAW = 1;
    public static final int FLAG_DROP = 2;
    public static final int FLAG_ERASE = 15;
    public static final int FLAG_MOVE = 14;

    public static int ofAction(DataChannelAction action) {
        switch(action) {
            case POINTER: return FLAG_POINTER;
            case DRAW: return FLAG_DRAW;
            case DROP: return FLAG_DROP;
            case ERASE: return FLAG_ERASE;
        }
        // Reached by any enum constant without a case above; a null action throws from the switch
        // itself.
        throw new IllegalStateException("Invalid action: " + action);
    }
}
