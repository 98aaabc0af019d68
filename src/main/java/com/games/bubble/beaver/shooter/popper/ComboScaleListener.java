/*
 * Keeps a combo scale that follows the size of the latest bubble batch, subscribing itself to the
 * event bus as soon as it is built. Only BATCH_DEATH_START events change its state.
 */
package com.games.bubble.beaver.shooter.popper;

import com.badlogic.gdx.utils.Array;
import com.tornefen.util.MathUtil;
import com.tornefen.util.events.EventListener;
import com.tornefen.util.events.PooledEvent;
import com.tornefen.util.events.PooledEventDispatcher;
import com.games.bubble.beaver.shooter.events.BatchDeathStartEvent;
import com.games.bubble.beaver.shooter.events.BubblesEventType;

public final class ComboScaleListener implements EventListener {
    public float idleTime = 0.0F;
    PooledEventDispatcher<PooledEvent> eventBus;
    public Array<PopBubble> pendingPops;
    float comboScale;
    float elapsed = 0.0F;
    /**
     * Drawn once per instance, from MathUtil.random with 0.5 and 1.5 as bounds.
     */
    float jitter = MathUtil.random(0.5F, 1.5F);
    float time = 0.0F;

    public ComboScaleListener(PooledEventDispatcher<PooledEvent> eventBus, Array<PopBubble> pendingPops, float comboScale) {
        this.eventBus = eventBus;
        this.pendingPops = pendingPops;
        this.comboScale = comboScale;
        // Registration happens in the constructor, so creating an instance is enough to subscribe
        // it.
        eventBus.addListener(this);
    }

    @Override
    public final void onEvent(Object o) {
        PooledEvent event = (PooledEvent)o;
        if (event.getType() instanceof BubblesEventType) {
            switch((BubblesEventType)event.getType()) {
                case BATCH_DEATH_START:
                    BatchDeathStartEvent ev = (BatchDeathStartEvent)event;
                    // Float division gives 14 per three of count, capped at 20: count 3 gives 14,
                    // count 4 about 18.7, and count 5 would give 23.3 but is held to 20.
                    this.comboScale = Math.min(14.0F * (ev.count / 3.0F), 20.0F);
                    break;
                default:
                    break;
            }
        }

    }
}
