package com.tornefen.util;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

/**
 * The pointer as one actor sees it, in that actor's coordinates. The actor's touch events fill it
 * in; update() once a frame turns a release into that frame's tap.
 */
public class InputState {
    /** The pointer is down. Clearing it cancels the tap its release would give. */
    public boolean pressed;
    /** A release is waiting for the next update. */
    public boolean released;
    public final Vector2 position = new Vector2();
    /** Where the pointer was before its last move. */
    public final Vector2 previousPosition = new Vector2();
    private boolean tapped;

    public InputState(Actor owner) {
        owner.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                moveTo(x, y);
                pressed = true;
                return true;
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                moveTo(x, y);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                moveTo(x, y);
                released = pressed;
                pressed = false;
            }
        });
    }

    private void moveTo(float x, float y) {
        previousPosition.set(position);
        position.set(x, y);
    }

    public void update() {
        tapped = released;
        released = false;
    }

    /** The pointer was lifted, after a press that still counted, since the previous frame. */
    public boolean justReleased() {
        return tapped;
    }
}
