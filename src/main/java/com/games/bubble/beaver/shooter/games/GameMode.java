/*
 * Base actor for a game mode, holding the event dispatcher, the current State, pointer input and a
 * closed flag. The constructor sizes the actor to the view and registers a listener that turns
 * touch off on lose or win events and on at game start. The text lifecycle callbacks clear the
 * pressed flag so a held touch does not carry across closing, reopening or an already-handled
 * touch.
 */
package com.games.bubble.beaver.shooter.games;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.tornefen.util.InputState;
import com.games.bubble.beaver.shooter.GameName;
import com.games.bubble.beaver.shooter.screens.ViewScale;
import com.games.bubble.beaver.shooter.ui.TextLifecycleListener;
import com.tornefen.util.events.EventListener;
import com.tornefen.util.events.GameEventType;
import com.tornefen.util.events.PooledEvent;
import com.tornefen.util.events.PooledEventDispatcher;

public abstract class GameMode extends Actor implements TextLifecycleListener {

    public static enum  State {
        INSTR,
        ONGOING,
        WON,
        LOST
    }

    public PooledEventDispatcher<PooledEvent> eventDispatcher;
    protected GameMode.State state;
    protected InputState inputState = new InputState(this);

    protected boolean closed = false;


    public GameMode (PooledEventDispatcher<PooledEvent> eventDispatcher) {
        this.eventDispatcher = eventDispatcher;

        // The height is 20 times baseScale.
        setBounds(0, 0, ViewScale.scale, ViewScale.baseScale * 20);

        eventDispatcher.addListener(new EventListener() {
            @Override
            public final void onEvent(Object o) {
                PooledEvent event = (PooledEvent) o;
                // Events whose type is not a GameEventType are ignored, and other GameEventType
                // values leave touch unchanged.
                if (event.getType() instanceof GameEventType) {
                    switch ((GameEventType) event.getType()) {
                        case LOSE_GAME: {
                            setTouchable(Touchable.disabled);
                            break;
                        }
                        case START_GAME: {
                            setTouchable(Touchable.enabled);
                            break;
                        }
                        case WIN_GAME: {
                            setTouchable(Touchable.disabled);
                            break;
                        }
                    }
                }
            }
        });
    }


    public final InputState getInputState() {
        return inputState;
    }


    @Override
    public void onClose() {
        // It only acts on a change, so repeated calls do nothing extra.
        if (!closed) {
            inputState.pressed = false;
            closed = true;
        }
    }

    @Override
    public void onOpen() {
        if (closed) {
            inputState.pressed = false;
            closed = false;
        }
    }

    @Override
    public void onText(String text) {
        // Only the exact text "touch_handled" clears the press.
        if (text.equals("touch_handled")) {
            inputState.pressed = false;
        }
    }


    public abstract void retryLevel ();


    public abstract void sendLevelInfo ();

    public abstract float getLineY ();

    public abstract GameName getGameName();
}
