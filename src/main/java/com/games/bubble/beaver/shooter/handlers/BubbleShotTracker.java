/*
 * Moves shots in flight across the grid each frame, bounces them off the side walls and snaps each
 * one into a cell once BubbleGroups finds a cell close enough. addBubble queues a shot and
 * announces it. resolveShot advances every queued shot in small sub-steps. For an ordinary shot it
 * then pops the matching group and drops bubbles left unsupported; for a bomb it clears the cell
 * and its neighbours and pushes nearby bubbles away. Running counters build up across calls until
 * reset, and each outcome is reported through the optional event dispatcher.
 */
package com.games.bubble.beaver.shooter.handlers;

import com.badlogic.gdx.utils.Array;
import com.tornefen.util.MathUtil;
import com.tornefen.util.events.PooledEvent;
import com.tornefen.util.events.PooledEventDispatcher;
import com.games.bubble.beaver.shooter.Bubble;
import com.games.bubble.beaver.shooter.BubbleDropper;
import com.games.bubble.beaver.shooter.BubbleGrid;
import com.games.bubble.beaver.shooter.BubbleGroups;
import com.games.bubble.beaver.shooter.events.BatchDeathStartEvent;
import com.games.bubble.beaver.shooter.events.ShootEvent;
import com.games.bubble.beaver.shooter.events.ShotBounceEvent;
import com.games.bubble.beaver.shooter.events.ShotParkEvent;

import java.util.Iterator;

public final class BubbleShotTracker {

    /**
     * Shots still in flight: addBubble appends to it, and resolveShot removes each shot in the
     * sub-step where it snaps.
     */
    public Array<Bubble.BubbleState> bubbles;

    /**
     * Set by resolveShot: true only when the call started with at least one shot and ended with
     * none left in flight.
     */
    public boolean boardCleared;

    /**
     * Holds only the result of the most recent snap in a resolveShot call, so a later ordinary
     * snap in the same call sets it back to false.
     */
    public boolean bombExploded;

    /**
     * Number of bubbles that the latest resolveShot call alone added to the removed and floating
     * arrays; it is not a running total.
     */
    public int removedCount;
    /**
     * Counts every addBubble call since reset. The ShootEvent carries the value from before this
     * shot is counted.
     */
    public int placedCount;
    /**
     * Per-shot counters for non-bomb snaps. A hit popped a group, a floating hit dropped at least
     * one bubble, and a miss did neither. A shot can count as both a hit and a floating hit.
     */
    public int hitShotCount = 0;
    public int floatingHitCount = 0;
    public int missCount = 0;
    public int poppedTotal;
    public int droppedTotal;
    /**
     * Largest popped-plus-dropped total that any single shot has removed since reset.
     */
    public int bestCombo;
    private PooledEventDispatcher<PooledEvent> eventSink;

    /**
     * The dispatcher may be null. Every dispatch below checks for that, so the tracker still
     * counts without one.
     */
    public BubbleShotTracker(PooledEventDispatcher<PooledEvent> eventSink) {
        this.eventSink = eventSink;
        bubbles = new Array<>(4);
    }

    /**
     * Dispatches before adding, so moves is the zero-based index of this shot; for example, 0 for
     * the first shot after reset.
     */
    public final void addBubble(Bubble.BubbleState bubble) {
        if (eventSink != null) {
            ShootEvent shootEvent = PooledEvent.obtain(ShootEvent.class);
            shootEvent.type = bubble.type;
            shootEvent.moves = placedCount;
            eventSink.dispatch(shootEvent);
        }
        bubbles.add(bubble);
        ++placedCount;
    }

    /**
     * Clears the counters, the flags and the queued shots; the grid is not touched here.
     */
    public final void reset() {
        removedCount = 0;
        placedCount = 0;
        floatingHitCount = 0;
        hitShotCount = 0;
        missCount = 0;
        poppedTotal = 0;
        droppedTotal = 0;
        bestCombo = 0;
        boardCleared = false;
        bombExploded = false;
        bubbles.clear();
        shotsInFlight = 0;
    }

    private int shotsInFlight;

    public final void resolveShot(Array<Bubble.BubbleState> removed,
            Array<Bubble.BubbleState> floating,
            BubbleGrid<Bubble.BubbleState> grid, BubbleDropper<Bubble.BubbleState> dropper,
            float shootSpeed,
            float shotMaxOffset, float delta) {
        // Snapshots taken before any shot moves; the end of the method uses them to derive
        // boardCleared and this call's removedCount.
        int startingShots = bubbles.size;
        int startingRemoved = removed.size + floating.size;
        for (Iterator<Bubble.BubbleState> iter = bubbles.iterator(); iter.hasNext(); ) {
            final Bubble.BubbleState shot = iter.next();
            // Splits the frame into sub-steps so a fast shot is tested for snapping several times
            // per frame. For example, speed 1200 and delta 1/60 give ceil(20/5) = 4 steps of
            // delta/4 each. A zero speed or delta gives 0 steps, and the shot neither moves nor
            // snaps.
            int steps = (int) Math
                    .ceil((shootSpeed * delta) / 5.0f);
            for (int i = 0; i < steps; ++i) {
                Bubble.advance(shot, delta / steps);
                // if bouncing off a wall
                float radius = grid.cellSize / 2;
                if (!MathUtil.isInRange(shot.position.x, radius,
                        grid.getPixelWidth() - radius)) {
                    // Uses the absolute value so the new direction always points back toward the
                    // field. A shot still outside on the next sub-step keeps that direction
                    // instead of flipping again.
                    shot.velocity.x = shot.position.x < radius ? Math.abs(shot.velocity.x) : -Math.abs(shot.velocity.x);
                    if (eventSink != null) {
                        eventSink.dispatch(PooledEvent.obtain(ShotBounceEvent.class));
                    }
                }

                // Null means no cell is close enough yet; the shot keeps flying and the next
                // sub-step tries again.
                BubbleGrid.GridPosition snapPos = BubbleGroups.findSnapCell(shot, grid,
                        shotMaxOffset);
                // snap into place
                if (snapPos != null) {
                    bombExploded = shot.type == Bubble.Type.BOMB;
                    // if the shot is a bomb, explode surrounding
                    // space
                    if (shot.type == Bubble.Type.BOMB) {
                        // remove the shot as it has fulfilled its
                        // purpose
                        iter.remove();
                        int col = snapPos.column;
                        int row = snapPos.row;
                        // remove the snapped position first
                        if (grid.getAt(col, row) != null) {
                            removed.add(grid.getAt(col, row));
                            grid.setAt(col, row, null);
                        }
                        // remove surrounding areas
                        for (int dir = 0; dir < 6; ++dir) {
                            int neighX = BubbleGrid.neighborColumn(col, row, dir);
                            int neighY = BubbleGrid.neighborRow(row, dir);
                            if (grid.getAt(neighX, neighY) != null) {
                                removed.add(grid.getAt(neighX, neighY));
                                grid.setAt(neighX, neighY, null);
                            }
                        }
                        // drop any floating bubbles
                        BubbleGroups.dropFloating(floating, dropper,
                                grid);

                        // push nearby bubbles away from the blast
                        Bubble.BubbleState otherBubble;
                        float diffX;
                        float diffY;
                        float dist;
                        float xPush;
                        float yPush;
                        float scaleFactor = 100000f;
                        // Scans column and row offsets from -3 through 2 around the snap cell.
                        for (int y = -3; y < 3; ++y) {
                            for (int x = -3; x < 3; ++x) {
                                otherBubble = grid.getAt(col + x, row + y);
                                if (otherBubble != null) {
                                    diffX = otherBubble.position.x - grid.cellX(col, row);
                                    diffY = otherBubble.position.y - grid.cellY(row);
                                    dist = (float) Math.sqrt(diffX * diffX + diffY * diffY);

                                    // Dividing by the squared distance gives a push of size
                                    // scaleFactor / dist, pointing away from the cell centre. For
                                    // example, diffX 30 and diffY 40 give dist 50, xPush 1200 and
                                    // yPush 1600.
                                    xPush = diffX / (dist * dist) * scaleFactor;
                                    yPush = diffY / (dist * dist) * scaleFactor;

                                    otherBubble.velocity.x += xPush;
                                    otherBubble.velocity.y += yPush;
                                }
                            }
                        }
                        // Leaves only the sub-step loop; the outer iterator goes on to the next
                        // queued shot.
                        break;
                    }
                    // update the grid representation
                    shot.cell = new Bubble.GridCell(snapPos.column,
                            snapPos.row);
                    // The shot is written into the grid before popGroup, so the group search
                    // starts from the shot and includes it.
                    grid.setAt(snapPos.column, snapPos.row, shot);

                    iter.remove();

                    // Popping first and dropping afterwards means bubbles cut loose by the pop are
                    // caught by dropFloating in the same step.
                    int removedGroup = 0;
                    try {
                        removedGroup = BubbleGroups.popGroup(removed,
                                dropper, grid,
                                snapPos.column, snapPos.row,
                                shot.group);
                    } catch (ArrayIndexOutOfBoundsException e) {
                        throw e;
                    }
                    int removedFloat = BubbleGroups.dropFloating(
                            floating, dropper, grid);
                    hitShotCount += removedGroup > 0 ? 1 : 0;
                    floatingHitCount += removedFloat > 0 ? 1 : 0;
                    poppedTotal += removedGroup;
                    droppedTotal += removedFloat;
                    // For example, 3 popped plus 2 dropped make 5, which replaces an earlier best
                    // of 4.
                    bestCombo = Math.max(bestCombo, removedGroup + removedFloat);
                    if (removedGroup + removedFloat > 0) {
                        if (eventSink != null) {
                            BatchDeathStartEvent deathEvent = PooledEvent.obtain(BatchDeathStartEvent.class);
                            // size carries the dropped count and count carries the popped count.
                            deathEvent.size = removedFloat;
                            deathEvent.count = removedGroup;
                            deathEvent.group = shot.group;
                            eventSink.dispatch(deathEvent);
                        }
                    } else {
                        // the shot parked without popping anything
                        ++missCount;
                        if (eventSink != null) {
                            ShotParkEvent parkEvent = PooledEvent.obtain(ShotParkEvent.class);
                            // Read after this shot has left the queue, so parked is true only when
                            // it was the last shot in flight.
                            parkEvent.parked = bubbles.size == 0;
                            eventSink.dispatch(parkEvent);
                        }
                    }

                    // Ends this shot's sub-steps, since it no longer moves.
                    break;
                }
            }
        }

        // For example, two shots at the start that both snapped during this call give true; no
        // shots at the start give false.
        boardCleared = startingShots != 0 && bubbles.size == 0;
        // Counts only what this call appended. For example, arrays holding 2 at the start and 6 at
        // the end give 4.
        removedCount = removed.size + floating.size
                - startingRemoved;
    }
}
