/*
 * Adds level sounds on top of the base SoundEffectPlayer: a target sound on every REACH_TARGET and
 * a suspense sound on dead ends, gated by suspenseActive so it plays once until START_GAME or UNDO
 * clears the flag.
 */
package com.games.bubble.beaver.shooter.popper;

import com.tornefen.popper.events.PopperEventType;
import com.tornefen.util.events.GameEventType;
import com.tornefen.util.events.PooledEvent;
import com.games.bubble.beaver.shooter.SoundPlayer;
import com.games.bubble.beaver.shooter.handlers.SoundEffectPlayer;

public final class SoundEventListener extends SoundEffectPlayer {
    /**
     * Set when the suspense sound plays; while it is true, repeated dead ends make no sound.
     */
    boolean suspenseActive = false;

    public SoundEventListener() {
    }

    @Override
    public final void onEvent(PooledEvent event) {
        // The base player receives every event before the checks below.
        super.onEvent(event);
        if (event.getType() instanceof GameEventType) {
            switch((GameEventType)event.getType()) {
                case START_GAME:
                    this.suspenseActive = false;
                    break;
                default:
                    break;
            }
        }

        if (event.getType() instanceof PopperEventType) {
            switch((PopperEventType)event.getType()) {
                case UNDO:
                    this.suspenseActive = false;
                    break;
                case REACH_TARGET:
                    SoundPlayer.play("sounds/target_reached.wav");
                    break;
                case REACH_DEAD_END:
                    // Play the suspense sound only once until reset
                    if (!this.suspenseActive) {
                        SoundPlayer.play("sounds/suspense.mp3");
                        this.suspenseActive = true;
                    }
                    break;
                default:
                    break;
            }
        }

    }
}
