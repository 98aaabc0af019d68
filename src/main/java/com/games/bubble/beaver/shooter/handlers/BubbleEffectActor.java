/*
 * Scene2d actor that shows a particle burst where each bubble dies. On INDIVIDUAL_DIE it spawns
 * into its burst effect at the event's position, using the texture region for the bubble's type.
 * act advances the effect and draw renders it, so bursts move only while the actor sits on a stage
 * that calls both.
 */
package com.games.bubble.beaver.shooter.handlers;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.tornefen.util.events.EventListener;
import com.tornefen.util.events.PooledEvent;
import com.games.bubble.beaver.shooter.Assets;
import com.games.bubble.beaver.shooter.BurstEffect;
import com.games.bubble.beaver.shooter.events.BubblesEventType;
import com.games.bubble.beaver.shooter.events.IndividualDieEvent;

public final class BubbleEffectActor extends Actor implements EventListener {
    private BurstEffect bubbleEffect;

    public BubbleEffectActor() {
        // The effect is built once from the atlas region named stone and reused for every death.
        this.bubbleEffect = new BurstEffect(Assets.atlas.findRegion("stone"), 400);
    }

    @Override
    public final void onEvent(final Object o) {
        final PooledEvent event = (PooledEvent) o;
        if (event.getType() instanceof BubblesEventType) {
            switch ((BubblesEventType) event.getType()) {
                case INDIVIDUAL_DIE: {
                    final IndividualDieEvent dieEvent = (IndividualDieEvent) event;
                    this.bubbleEffect.spawn(Assets.bubbleRegion(dieEvent.type), dieEvent.x, dieEvent.y, 1);
                    break;
                }
                default:
                    break;
            }
        }
    }

    @Override
    public final void act(final float delta) {
        this.bubbleEffect.update(delta);
    }

    @Override
    public final void draw(final Batch batch, final float parentAlpha) {
        // Only the batch is used; parentAlpha is ignored.
        this.bubbleEffect.draw(batch);
    }
}
