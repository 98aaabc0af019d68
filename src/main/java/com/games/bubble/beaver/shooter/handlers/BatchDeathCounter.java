/*
 * Counts batch deaths within one shot and, when a batch ends with at least three counted, plays a
 * combo sound through a pooled libGDX timer task. The count resets only on START_GAME and
 * SHOT_PARK, so batches ending inside the same shot keep raising the combo.
 */
package com.games.bubble.beaver.shooter.handlers;

import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import com.tornefen.util.events.EventListener;
import com.tornefen.util.events.GameEventType;
import com.tornefen.util.events.PooledEvent;
import com.games.bubble.beaver.shooter.SoundPlayer;
import com.games.bubble.beaver.shooter.events.BubblesEventType;

public final class BatchDeathCounter implements EventListener {
    /**
     * Number of BATCH_DEATH_START events since the last SHOT_PARK or START_GAME; BATCH_DEATH_END
     * reads it but does not reset it.
     */
    int batchDeathCount;

    public BatchDeathCounter() {
        this.batchDeathCount = 0;
    }

    @Override
    public final void onEvent(final Object o) {
        final PooledEvent event = (PooledEvent) o;
        if (event.getType() instanceof GameEventType) {
            switch ((GameEventType) event.getType()) {
                case START_GAME:
                    this.batchDeathCount = 0;
                    break;
                default:
                    break;
            }
        }
        if (event.getType() instanceof BubblesEventType) {
            switch ((BubblesEventType) event.getType()) {
                case SHOT_PARK:
                    this.batchDeathCount = 0;
                    break;
                case BATCH_DEATH_START:
                    ++this.batchDeathCount;
                    break;
                case BATCH_DEATH_END:
                    // Example: three starts then an end posts a bonus of size 3; a fourth start
                    // and another end in the same shot posts size 4.
                    if (this.batchDeathCount >= 3) {
                        final BatchDeathBonus batchDeathBonus = (BatchDeathBonus) Pools.get(BatchDeathBonus.class).obtain();
                        batchDeathBonus.batchSize = this.batchDeathCount;
                        Timer.post(batchDeathBonus);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private static class BatchDeathBonus extends Timer.Task implements Pool.Poolable {
        int batchSize;

        BatchDeathBonus() {
            this.batchSize = 0;
        }

        @Override
        public void run() {
            if (this.batchSize >= 3) {
                // The combo index is the size minus three, so size 3 plays combo 0 and size 5
                // plays combo 2.
                SoundPlayer.playCombo(this.batchSize - 3);
            }
            // The task returns itself to the pool after running; Pool.free calls reset, which
            // clears batchSize for reuse.
            Pools.get(BatchDeathBonus.class).free(this);
        }

        @Override
        public final void reset() {
            this.batchSize = 0;
        }
    }
}
