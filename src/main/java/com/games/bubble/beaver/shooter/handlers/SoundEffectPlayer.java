/*
 * Plays a sound for each shot, park, single-death, win and lose event it receives; event types
 * missing from both switches make no sound. It also keeps a timer that goes back to 1000 on each
 * batch-death start and otherwise grows by the frame delta in act.
 */
package com.games.bubble.beaver.shooter.handlers;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.tornefen.util.MathUtil;
import com.tornefen.util.events.EventListener;
import com.tornefen.util.events.GameEventType;
import com.tornefen.util.events.PooledEvent;
import com.games.bubble.beaver.shooter.SoundPlayer;
import com.games.bubble.beaver.shooter.events.BubblesEventType;

public class SoundEffectPlayer extends Actor
        implements EventListener<PooledEvent> {

    int tickCount = 0;

    @Override
    public void onEvent(PooledEvent event) {
        if (event.getType() instanceof BubblesEventType) {
            switch ((BubblesEventType) event.getType()) {
                case SHOOT:
                    SoundPlayer.play("sounds/cannon_pop.wav");
                    break;
                case SHOT_PARK:
                    SoundPlayer.play("sounds/bub_park.wav");
                    break;
                case INDIVIDUAL_DIE:
                    // Each death passes a new random value between 0.5 and 1.5 to playDeathSound.
                    SoundPlayer.playDeathSound(MathUtil.random(0.5f, 1.5f));
                    break;
                case BATCH_DEATH_START:
                    // Sets the timer back to its starting value; act then counts up from there.
                    batchTimer = 1000f;
                    break;
            }
        } else if (event.getType() instanceof GameEventType) {
            switch ((GameEventType) event.getType()) {
                case WIN_GAME:
                    SoundPlayer.play("sounds/win.wav");
                    break;
                case LOSE_GAME:
                    SoundPlayer.play("sounds/lose.wav");
                    break;
            }
        }
    }

    float batchTimer = 1000f;
    float idleTime = 0f;

    @Override
    public final void act(float delta) {
        // Runs whenever the actor is acted, normally once per frame by its stage. batchTimer only
        // grows here and only goes back to 1000 on a batch-death event.
        batchTimer += delta;

    }
}
