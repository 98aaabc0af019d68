/*
 * Value event of type KEYBOARD_PRESS that carries a key code field.
 */
package com.tornefen.util.events;

public class KeyboardPressEvent extends ValueEvent {

    public int keyCode;

    @Override
    public final Object getType() {
        return GameEventType.KEYBOARD_PRESS;
    }
}
