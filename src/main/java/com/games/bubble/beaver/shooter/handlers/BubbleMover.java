/*
 * Steps every free bubble once per update and drops those that leave the view. Each removal is
 * announced as an IndividualDieEvent flagged removed, which ScoreListener in this document scores
 * as a bonus.
 */
package com.games.bubble.beaver.shooter.handlers;

import com.badlogic.gdx.utils.Array;
import com.tornefen.math.geom.Point;
import com.tornefen.math.geom.Vec;
import com.tornefen.util.events.PooledEvent;
import com.tornefen.util.events.PooledEventDispatcher;
import com.games.bubble.beaver.shooter.Bubble;
import com.games.bubble.beaver.shooter.Constants;
import com.games.bubble.beaver.shooter.Display;
import com.games.bubble.beaver.shooter.events.IndividualDieEvent;

import java.util.Iterator;

/**
 * Moves free bubbles by adding speed * delta to each one's vertical velocity every frame. A bubble
 * is removed once it has fallen wholly below the view.
 */
public final class BubbleMover
{
    private Array<Bubble.BubbleState> bubbles;
    private PooledEventDispatcher<PooledEvent> dispatcher;
    private float speed;

    public BubbleMover(final PooledEventDispatcher<PooledEvent> dispatcher, final Array<Bubble.BubbleState> bubbles, final float speed) {
        this.dispatcher = dispatcher;
        this.bubbles = bubbles;
        this.speed = speed;
    }

    public final void update(final float delta) {
        final Iterator<Bubble.BubbleState> iterator = this.bubbles.iterator();
        while (iterator.hasNext()) {
            final Bubble.BubbleState bubbleState = iterator.next();
            final Point position = bubbleState.position;
            final Vec velocity = bubbleState.velocity;
            velocity.x += 0.0f * delta;
            velocity.y += this.speed * delta;
            Bubble.advance(bubbleState, delta);
            // The test uses the bubble's top edge: with a bubbleSize of 40 and a viewHeight of
            // 800, a bubble is removed once its y exceeds 820.
            if (bubbleState.position.y - Display.bubbleSize / 2 > Constants.viewHeight) {
                // Removal goes through the iterator so the list can shrink during the loop; the
                // bubble is removed even when there is no dispatcher to report it.
                iterator.remove();
                if (this.dispatcher == null) {
                    continue;
                }
                final IndividualDieEvent individualDieEvent = PooledEvent.obtain(IndividualDieEvent.class);
                individualDieEvent.type = bubbleState.type;
                individualDieEvent.x = position.x;
                individualDieEvent.y = position.y;
                // removed marks a bubble that left the view, as opposed to one popped by
                // BubbleDropper.
                individualDieEvent.removed = true;
                this.dispatcher.dispatch(individualDieEvent);
            }
        }
    }
}
