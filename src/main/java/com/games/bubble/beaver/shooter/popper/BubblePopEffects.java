/*
 * Draws the visual feedback for bubble deaths: a stone burst at each dying bubble and a floating
 * score label that rises and fades. A BATCH_DEATH_START event writes the batch score into the
 * shared scoreBuilder and resets delay; each following INDIVIDUAL_DIE event spawns the burst,
 * takes a pooled label showing that text and shortens delay so later labels fade faster. Labels go
 * back to their pool when their action sequence removes them, and the burst is advanced and drawn
 * after the group's own children every frame.
 */
package com.games.bubble.beaver.shooter.popper;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.AlphaAction;
import com.badlogic.gdx.scenes.scene2d.actions.DelayAction;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.StringBuilder;
import com.tornefen.popper.events.PopperEventType;
import com.tornefen.util.events.EventListener;
import com.tornefen.util.events.PooledEvent;
import com.games.bubble.beaver.shooter.BurstEffect;
import com.games.bubble.beaver.shooter.Assets;
import com.games.bubble.beaver.shooter.events.BatchDeathStartEvent;
import com.games.bubble.beaver.shooter.events.BubblesEventType;
import com.games.bubble.beaver.shooter.events.IndividualDieEvent;
import com.games.bubble.beaver.shooter.screens.ViewScale;

public final class BubblePopEffects extends Group implements EventListener {
    private static float dimComponent = 0.9F;
    private static Color[] brightColors = new Color[]{new Color(1.0F, dimComponent, dimComponent, 1.0F), new Color(dimComponent, 1.0F, dimComponent, 1.0F), new Color(dimComponent, dimComponent, 1.0F, 1.0F), new Color(dimComponent, 1.0F, 1.0F, 1.0F), new Color(1.0F, dimComponent, 1.0F, 1.0F), new Color(1.0F, 1.0F, dimComponent, 1.0F)};
    private static float darkComponent = 0.6F;
    private static Color[] darkColors = new Color[]{new Color(darkComponent, 0.0F, 0.0F, 1.0F), new Color(0.0F, darkComponent, 0.0F, 1.0F), new Color(0.0F, 0.0F, darkComponent, 1.0F), new Color(0.0F, darkComponent, darkComponent, 1.0F), new Color(darkComponent, 0.0F, darkComponent, 1.0F), new Color(darkComponent, darkComponent, 0.0F, 1.0F)};
    private Label.LabelStyle[] labelStyles;
    private StringBuilder scoreBuilder;
    private BurstEffect stoneAnimation;
    /**
     * Extra fade time for the next label; set to moveDuration by a batch start and lowered by each
     * individual death.
     */
    private float delay = 0.0F;
    /**
     * Seconds a score label takes to rise to y = 200.
     */
    private float moveDuration = 2.0F;

    public BubblePopEffects() {
        this.scoreBuilder = new StringBuilder(20);
        this.stoneAnimation = new BurstEffect(Assets.atlas.findRegion("stone"), 400);
        this.setBounds(0.0F, 0.0F, ViewScale.scale, ViewScale.baseScale);
        // Touch is disabled so neither this group nor its labels receive touch input.
        this.setTouchable(Touchable.disabled);
        this.labelStyles = new Label.LabelStyle[Assets.bubbleFrames.length];

        // One style per entry of Assets.bubbleFrames, picked later by the dying bubble's type
        // ordinal.
        for(int i = 0; i < this.labelStyles.length; ++i) {
            this.labelStyles[i] = new Label.LabelStyle(Assets.bubbleFrames[i], Color.WHITE);
        }

    }

    @Override
    public final void onEvent(Object o) {
        PooledEvent event = (PooledEvent)o;
        if (event.getType() instanceof BubblesEventType) {
            BubblesEventType type = (BubblesEventType)event.getType();
            switch(type) {
                case INDIVIDUAL_DIE: {
                    IndividualDieEvent ev = (IndividualDieEvent)event;
                    this.stoneAnimation.spawn(Assets.bubbleRegion(ev.type), ev.x, ev.y, 2);
                    StringBuilder text = this.scoreBuilder;
                    float x = ev.x;
                    float y = ev.y;
                    // The ordinal indexes labelStyles, so every bubble type's ordinal must be
                    // below Assets.bubbleFrames.length.
                    int ix = ev.type.ordinal();
                    // Floating score label that rises and fades out
                    PooledLabelGroup scoreLabel = PooledLabelGroup.pool.obtain();
                    // A pooled label keeps its previous style, so style, bounds and alignment are
                    // set again on every reuse.
                    scoreLabel.label.setStyle(this.labelStyles[ix]);
                    scoreLabel.label.setBounds(-100.0F, -100.0F, 200.0F, 200.0F);
                    scoreLabel.label.setAlignment(Align.center);
                    scoreLabel.setPosition(x, y);
                    // Shows the text built at the latest BATCH_DEATH_START; before any batch start
                    // the builder is empty.
                    scoreLabel.label.setText(text);
                    DelayAction startDelay = Actions.delay(0.0F);
                    MoveToAction rise = Actions.moveTo(scoreLabel.getX(), 200.0F,
                            this.moveDuration, Interpolation.linear);
                    // Fade length follows delay: right after a batch start delay is 2.0, so the
                    // first label fades over 2.3 seconds, the next over 1.9, then 1.5, 1.1 and
                    // 0.7, and 0.5 from then on once delay stays at 0.2.
                    float fadeDuration = this.delay + 0.3F;
                    Interpolation interpolation = Interpolation.linear;
                    AlphaAction fade = Actions.action(AlphaAction.class);
                    fade.setAlpha(0.0F);
                    fade.setDuration(fadeDuration);
                    fade.setInterpolation(interpolation);
                    // The fade starts 0.3 seconds into the 2-second rise; removeActor runs only
                    // after both finish, 2.6 seconds for the first label of a batch, and its call
                    // to remove() returns the group to the pool.
                    scoreLabel.addAction(Actions.sequence(startDelay,
                            Actions.parallel(rise,
                            Actions.delay(0.3F, fade)),
                            Actions.removeActor()));
                    // Each following label in a batch fades a bit sooner
                    this.delay = Math.max(this.delay - 0.4F, 0.2F);
                    this.addActor(scoreLabel);
                    break;
                }
                case BATCH_DEATH_START: {
                    BatchDeathStartEvent batchEvent = (BatchDeathStartEvent)event;
                    // Five points per unit of size plus count; size 3 and count 2 give 5 * (3 + 2)
                    // = 25, shown as +25.
                    int score = 5 * (batchEvent.size + batchEvent.count);
                    // The builder is shared by all labels, so it is cleared before the new score
                    // is written.
                    this.scoreBuilder.setLength(0);
                    this.scoreBuilder.append("+");
                    this.scoreBuilder.append(score);
                    // Restarts the fade schedule so the first label after this batch fades
                    // slowest.
                    delay = moveDuration;
                    break;
                }
                default:
                    break;
            }
        } else if (event.getType() instanceof PopperEventType) {
            PopperEventType type = (PopperEventType)event.getType();
            switch(type) {
                case UNDO:
                case SHIFT:
                case INDIVIDUAL_REAPPEAR:
                case BATCH_REAPPEAR:
                default:
                    break;
            }
        }

    }

    @Override
    public final void act(float delta) {
        // Children's actions run first, then the burst advances by the same delta.
        super.act(delta);
        this.stoneAnimation.update(delta);
    }

    @Override
    public final void draw(Batch spriteBatch, float parentAlpha) {
        // The burst is drawn after the children, so stones appear above the score labels.
        super.draw(spriteBatch, parentAlpha);
        this.stoneAnimation.draw(spriteBatch);
    }

    /**
     * Wraps the label in a Group so moves and fades act on the group, while the label's -100
     * offset and 200 size keep its text centred on the group's origin.
     */
    public static class PooledLabelGroup extends Group implements Pool.Poolable {
        /**
         * Shared pool from Pools.get; obtain hands back a freed group or builds a new one with the
         * constructor.
         */
        public static Pool<PooledLabelGroup> pool = Pools.get(PooledLabelGroup.class);
        public Label label;

        public PooledLabelGroup() {
            this.label = new Label("?", new Label.LabelStyle(Assets.bubbleFrames[0], Color.WHITE));
            this.label.setBounds(-100.0F, -100.0F, 200.0F, 200.0F);
            this.label.setAlignment(Align.center);
            this.addActor(this.label);
        }

        @Override
        public final void reset() {
            // The fade leaves alpha at 0, so the colour goes back to opaque white before reuse.
            this.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            this.setScale(1.0F);
            this.clearActions();
        }

        // Returns the group to its pool when it is removed
        @Override
        public final boolean remove() {
            // pool.free calls reset, so the group is opaque, unscaled and without actions before
            // super.remove detaches it from its parent.
            pool.free(this);
            return super.remove();
        }
    }
}
