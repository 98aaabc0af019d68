package com.tornefen.util;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.utils.Align;

/**
 * Shared setup for actors.
 */
public class ActorUtils {

    /**
     * Press feedback for a button: while it is held the actor is drawn at 0.9 of its size, about
     * its centre.
     */
    public static void setupButton(final Actor button) {
        button.setOrigin(Align.center);
        button.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int b) {
                button.setScale(0.9f);
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int b) {
                button.setScale(1f);
            }
        });
    }
}
