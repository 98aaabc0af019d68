/*
 * Keeps two counters, moves left and score, in step with game events. START_GAME sets moves to the
 * round's starting count and score to 0. UPDATE_MOVES and UPDATE_SCORE move the counters' targets.
 * A bonus on UPDATE_MOVES spawns a floating "+n" label that removes itself.
 */
package com.games.bubble.beaver.shooter.hud;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.tornefen.util.events.EventListener;
import com.tornefen.util.events.GameEventType;
import com.tornefen.util.events.PooledEvent;
import com.tornefen.util.events.UpdateMovesEvent;
import com.tornefen.util.events.UpdateScoreEvent;
import com.games.bubble.beaver.shooter.Assets;
import com.games.bubble.beaver.shooter.events.ScoreStatsEvent;
import com.games.bubble.beaver.shooter.screens.ViewScale;
import com.games.bubble.beaver.shooter.ui.CounterLabel;

public final class MovesScorePanel extends Group implements EventListener {

    private int startMoves;
    private CounterLabel movesLabel;
    private CounterLabel scoreLabel;

    public MovesScorePanel() {

        setSize(ViewScale.scale, ViewScale.baseScale);

        setTouchable(Touchable.childrenOnly);

        movesLabel = new CounterLabel(0,
                new Label.LabelStyle(Assets.bonusFont, Color.BLACK));
        scoreLabel = new CounterLabel(0,
                new Label.LabelStyle(Assets.bonusFont, Color.BLACK));

        movesLabel.setPosition(400, 700);
        scoreLabel.setPosition(400, 750);

        addActor(movesLabel);
        addActor(scoreLabel);
    }

    @Override
    public void onEvent(Object rawEvent) {

        PooledEvent event = (PooledEvent) rawEvent;
        // Types are compared with ==, so each event matches at most one of the three checks.
        if (event.getType() == GameEventType.START_GAME) {
            // A START_GAME event must be a ScoreStatsEvent, whose third field is read as the
            // starting move count.
            startMoves = ((ScoreStatsEvent) event).third;
            movesLabel.setTarget(startMoves);
            scoreLabel.setTarget(0);
        }
        if (event.getType() == GameEventType.UPDATE_MOVES) {
            UpdateMovesEvent moveEvent = (UpdateMovesEvent) event;

            movesLabel.target = moveEvent.moves;

            if (moveEvent.hasBonusMoves) {
                // Each bonus gets its own label 30 units below the moves counter. For example, 3
                // bonus moves shows "+3", which slides 100 units left over 3 s and then removes
                // itself from the panel.
                Label bonusLabel = new Label("+" + moveEvent.bonusMoves,
                        new Label.LabelStyle(Assets.bonusFont, Color.BLACK));
                bonusLabel.setPosition(movesLabel.getX(), movesLabel.getY() - 30);
                bonusLabel.addAction(Actions.sequence(
                        Actions.moveBy(-100f, 3f),
                        Actions.removeActor()
                ));
                addActor(bonusLabel);
            }
        }

        if (event.getType() == GameEventType.UPDATE_SCORE) {
            UpdateScoreEvent scoreEvent = (UpdateScoreEvent) event;
            scoreLabel.target = scoreEvent.score;
        }
    }
}
