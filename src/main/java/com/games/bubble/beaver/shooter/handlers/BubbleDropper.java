/*
 * Pops queued bubbles off a list at a rate driven by dropSpeed, announcing each as an
 * IndividualDieEvent and kicking its grid neighbours away from it. advance is called once per
 * frame: it removes one bubble for each whole unit of accumulated time, carries the fraction over,
 * and dispatches BatchDeathEndEvent when the list empties. The listener it registers on the
 * dispatcher raises dropSpeed whenever a batch starts, and idleTime measures how long the list has
 * stayed empty.
 */
package com.games.bubble.beaver.shooter.handlers;

import com.badlogic.gdx.utils.Array;
import com.tornefen.math.geom.Point;
import com.tornefen.math.geom.Vec;
import com.tornefen.util.MathUtil;
import com.tornefen.util.events.EventListener;
import com.tornefen.util.events.PooledEvent;
import com.tornefen.util.events.PooledEventDispatcher;
import com.games.bubble.beaver.shooter.Bubble;
import com.games.bubble.beaver.shooter.BubbleGrid;
import com.games.bubble.beaver.shooter.events.BatchDeathEndEvent;
import com.games.bubble.beaver.shooter.events.BatchDeathStartEvent;
import com.games.bubble.beaver.shooter.events.BubblesEventType;
import com.games.bubble.beaver.shooter.events.IndividualDieEvent;

public final class BubbleDropper implements EventListener {
    /**
     * Bubbles waiting to drop; advance pops from the end, so the last element added drops first.
     */
    public Array<Bubble.BubbleState> bubbles;
    /**
     * Time counted in bubble units: its integer part is how many bubbles the next advance pops,
     * and its fraction carries over.
     */
    public float time;
    public float idleTime;
    float randomFactor;
    float accumulator;
    private PooledEventDispatcher<PooledEvent> dispatcher;
    private BubbleGrid<Bubble.BubbleState> grid;
    private float dropSpeed;

    public BubbleDropper(final PooledEventDispatcher<PooledEvent> dispatcher, final BubbleGrid<Bubble.BubbleState> grid, final Array<Bubble.BubbleState> bubbles, final float dropSpeed) {
        this.time = 0.0f;
        this.randomFactor = MathUtil.random(0.5f, 1.5f);
        this.accumulator = 0.0f;
        this.idleTime = 0.0f;
        this.dispatcher = dispatcher;
        this.bubbles = bubbles;
        this.dropSpeed = dropSpeed;
        this.grid = grid;
        // Registering here means the instance receives batch-start events as soon as it is
        // constructed.
        dispatcher.addListener(this);
    }

    @Override
    public final void onEvent(final Object o) {
        final PooledEvent event = (PooledEvent) o;
        if (event.getType() instanceof BubblesEventType) {
            switch ((BubblesEventType) event.getType()) {
                case BATCH_DEATH_START:
                    // Speed scales with batch size and is capped at 20: a count of 3 gives 14, a
                    // count of 4 gives about 18.7, and 6 or more gives 20.
                    this.dropSpeed = Math.min(14.0f * (((BatchDeathStartEvent) event).count / 3.0f), 20.0f);
                    break;
                default:
                    break;
            }
        }
    }

    public final void advance(final float delta) {
        final int previousCount = this.bubbles.size;
        if (this.bubbles.size == 0) {
            // Dropping stored time while nothing is queued keeps a backlog from emptying the next
            // batch at once.
            this.time = 0.0f;
        }
        // Bubbles are still popped when dispatcher is null; only the events and the neighbour
        // kicks are skipped.
        for (int i = 0, steps = Math.min((int) this.time, this.bubbles.size); i < steps; ++i) {
            final Bubble.BubbleState bubbleState = this.bubbles.pop();
            final Point position = bubbleState.position;
            if (this.dispatcher != null) {
                final IndividualDieEvent individualDieEvent = PooledEvent.obtain(IndividualDieEvent.class);
                individualDieEvent.type = bubbleState.type;
                individualDieEvent.x = position.x;
                individualDieEvent.y = position.y;
                this.dispatcher.dispatch(individualDieEvent);
                // push the neighbouring bubbles away from the dropped one
                for (int j = 0; j < 6; ++j) {
                    final int column = BubbleGrid.neighborColumn(bubbleState.cell.column, bubbleState.cell.row, j);
                    final int row = BubbleGrid.neighborRow(bubbleState.cell.row, j);
                    final Bubble.BubbleState neighbor = this.grid.getAt(column, row);
                    if (neighbor != null) {
                        final float cellX = this.grid.cellX(column, row);
                        final float cellY = this.grid.cellY(row);
                        // distance runs from the dropped bubble to the neighbour's cell
                        // centre. Each neighbour gets an impulse of 300 along the unit vector
                        // pointing away.
                        final float distance = (float) Math.sqrt((cellX - position.x) * (cellX - position.x) + (cellY - position.y) * (cellY - position.y));
                        final Vec velocity = neighbor.velocity;
                        velocity.x += (cellX - position.x) / distance * 300.0f;
                        neighbor.velocity.y += (cellY - position.y) / distance * 300.0f;
                    }
                }
            }
        }
        // Fires once per batch, on the call that takes the list from non-empty to empty.
        if (previousCount != 0 && this.bubbles.size == 0 && this.dispatcher != null) {
            this.dispatcher.dispatch(PooledEvent.obtain(BatchDeathEndEvent.class));
        }
        // Example: with dropSpeed 14 and delta 0.1, time goes from 0 to 1.4; the next call pops
        // one bubble, keeps 0.4 and adds 1.4, giving 1.8.
        this.time -= (int) this.time;
        this.time += this.dropSpeed * delta;
        this.accumulator += delta;
        if (this.bubbles.size == 0) {
            this.idleTime += delta;
        }
        else {
            this.idleTime = 0.0f;
        }
    }
}
