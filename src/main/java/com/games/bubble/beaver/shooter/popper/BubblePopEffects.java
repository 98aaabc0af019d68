package com.games.bubble.beaver.shooter.popper;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import com.badlogic.gdx.utils.ab;
import com.tornefen.popper.events.PopperEventType;
import com.tornefen.util.events.EventListener;
import com.tornefen.util.events.PooledEvent;
import com.games.bubble.beaver.shooter.StoneAnimation;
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
    private Label.LabelStyle[] bubbleDrawables;
    private ab scoreBuilder;
    private StoneAnimation stoneAnimation;
    private float delay = 0.0F;
    private float moveDuration = 2.0F;

    public BubblePopEffects() {
        this.scoreBuilder = new ab(20);
        this.stoneAnimation = new StoneAnimation(Assets.textureCache.a("stone"), 400);
        this.a(0.0F, 0.0F, ViewScale.scale, ViewScale.baseScale);
        this.f_3 = Touchable.disabled;
        this.bubbleDrawables = new Label.LabelStyle[Assets.bubbleFrames.length];

        for(int i = 0; i < this.bubbleDrawables.length; ++i) {
            this.bubbleDrawables[i] = new Label.LabelStyle(Assets.bubbleFrames[i], Color.c);
        }

    }

    @Override
    public final void onEvent(Object o) {
        PooledEvent pevent = (PooledEvent)o;
        if (pevent.getType() instanceof BubblesEventType) {
            BubblesEventType type = (BubblesEventType)pevent.getType();
            switch(type) {
                case INDIVIDUAL_DIE: {
                    IndividualDieEvent ev = (IndividualDieEvent)pevent;
                    this.stoneAnimation.spawn(Assets.getBubbleTexture(ev.type), ev.x, ev.y, 2);
                    ab text = this.scoreBuilder;
                    float x = ev.x;
                    float y = ev.y;
                    int ix = ev.type.ordinal();
                    // Floating score label that rises and fades out
                    PooledLabelGroup scoreLabel = PooledLabelGroup.pool.d();
                    scoreLabel.label.a(this.bubbleDrawables[ix]);
                    scoreLabel.label.a(-100.0F, -100.0F, 200.0F, 200.0F);
                    scoreLabel.label.l();
                    scoreLabel.a(x, y);
                    scoreLabel.label.a(text);
                    com.badlogic.gdx.scenes.scene2d.a.d startDelay = com.badlogic.gdx.scenes.scene2d.a.a.a(0.0F);
                    com.badlogic.gdx.scenes.scene2d.a.g rise = com.badlogic.gdx.scenes.scene2d.a.a.a(scoreLabel.i_3, 200.0F,
                            this.moveDuration, com.badlogic.gdx.math.d.a);
                    float fadeDuration = this.delay + 0.3F;
                    com.badlogic.gdx.math.d interpolation = com.badlogic.gdx.math.d.a;
                    com.badlogic.gdx.scenes.scene2d.a.c fade = com.badlogic.gdx.scenes.scene2d.a.a.a(com.badlogic.gdx.scenes.scene2d.a.c.class);
                    fade.d = 0.0F;
                    fade.f = fadeDuration;
                    fade.g = interpolation;
                    scoreLabel.a(com.badlogic.gdx.scenes.scene2d.a.a.a(startDelay,
                            com.badlogic.gdx.scenes.scene2d.a.a.b(rise,
                            com.badlogic.gdx.scenes.scene2d.a.a.a(0.3F, fade)),
                            com.badlogic.gdx.scenes.scene2d.a.a.b()));
                    // Each following label in a batch fades a bit sooner
                    this.delay = Math.max(this.delay - 0.4F, 0.2F);
                    this.b(scoreLabel);
                    break;
                }
                case BATCH_DEATH_START: {
                    BatchDeathStartEvent pev = (BatchDeathStartEvent)pevent;
                    int score = 5 * (pev.size + pev.count);
                    this.scoreBuilder.b(0);
                    this.scoreBuilder.a("+");
                    this.scoreBuilder.c(score);
                    delay = moveDuration;
                    break;
                }
                default:
                    break;
            }
        } else if (pevent.getType() instanceof PopperEventType) {
            PopperEventType type = (PopperEventType)pevent.getType();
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
    public final void a(float delta) {
        super.a(delta);
        this.stoneAnimation.update(delta);
    }

    @Override
    public final void a(com.badlogic.gdx.graphics.g2d.a spriteBatch, float parentAlpha) {
        super.a(spriteBatch, parentAlpha);
        this.stoneAnimation.draw(spriteBatch);
    }

    public static class PooledLabelGroup extends Group implements Pool.Poolable {
        public static Pool<PooledLabelGroup> pool = Pools.a(PooledLabelGroup.class);
        public Label label;

        public PooledLabelGroup() {
            this.label = new Label("?", new Label.LabelStyle(Assets.bubbleFrames[0], Color.c));
            this.label.a(-100.0F, -100.0F, 200.0F, 200.0F);
            this.label.l();
            this.b(this.label);
        }

        @Override
        public final void E_() {
            this.b(1.0F, 1.0F, 1.0F, 1.0F);
            this.d(1.0F);
            this.c();
        }

        // Returns the group to its pool when it is removed
        @Override
        public final boolean b() {
            pool.a(this);
            return super.b();
        }
    }
}
