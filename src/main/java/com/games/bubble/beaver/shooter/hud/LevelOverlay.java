/*
 * Builds and drives the in-level HUD: a score table, undo, next and replay buttons, win and lose
 * titles with a trophy, and two animated panels for reaching the target score and for running out
 * of moves. The constructor creates every actor once, and later code only re-adds, hides or
 * animates these same instances. onEvent turns pooled game events into HUD changes: panels get
 * timed action sequences, counters get new targets, and START_GAME rebuilds the layout through
 * refreshHud. The undo button writes a snapshot from game.undoStack straight into the game's board
 * state, then dispatches score and undo events so listeners follow the restored state. pulseAction
 * is one shared instance that each dead-end sequence resets, attaches and detaches.
 */
package com.games.bubble.beaver.shooter.hud;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.AddAction;
import com.badlogic.gdx.scenes.scene2d.actions.DelayAction;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.RemoveAction;
import com.badlogic.gdx.scenes.scene2d.actions.RemoveActorAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.tornefen.popper.events.LevelLostEvent;
import com.tornefen.popper.events.PopperEventType;
import com.tornefen.popper.events.ScoreReachedEvent;
import com.tornefen.popper.events.LevelStartEvent;
import com.tornefen.popper.events.UndoEvent;
import com.tornefen.services.Analytics;
import com.tornefen.util.events.EventListener;
import com.tornefen.util.events.GameEventType;
import com.tornefen.util.events.PooledEvent;
import com.tornefen.util.events.ResetScoreEvent;
import com.tornefen.util.events.UpdateScoreEvent;
import com.games.bubble.beaver.shooter.Assets;
import com.games.bubble.beaver.shooter.popper.BoardState;
import com.games.bubble.beaver.shooter.popper.LevelLoader;
import com.games.bubble.beaver.shooter.popper.PopBubble;
import com.games.bubble.beaver.shooter.popper.PopperGame;
import com.games.bubble.beaver.shooter.screens.ViewScale;
import com.games.bubble.beaver.shooter.ui.ButtonFactory;
import com.games.bubble.beaver.shooter.ui.CounterLabel;

public final class LevelOverlay extends Group implements EventListener {
	PopperGame game;

	Image undoButton;
	Image nextButton;

	Image levelCompletedTitle;
	Image levelFailedTitle;
	Image trophyImage;
	Label trophyScoreLabel;

	VerticalGroup scoreTable;
	CounterLabel currentScore;
	CounterLabel bestScore;
	Label targetScoreLabel;
	Label levelLabel;

	CounterLabel targetReachedScore;
	/**
	 * Holds the TARGET_REACHED image with targetReachedScore placed just above it; it is added to
	 * this group only while its sequence runs.
	 */
	Group targetReachedPanel;

	Label deadEndMovesLabel;
	Label deadEndScoreLabel;
	/**
	 * Wraps deadEndMovesLabel so that pulseAction's scale and color reach the label text.
	 */
	Group deadEndStack;
	VerticalGroup deadEndGroup;
	Image replayButton;

	/**
	 * Never finishes on its own because act always returns false; the dead-end sequence ends it
	 * with stopPulse. One cycle lasts 2 / 1.5 ≈ 1.33 s.
	 */
	Action pulseAction = new Action() {
		// Seconds since the last reset; the pulse phase is computed from this alone.
		float elapsed = 0;
		@Override
		public boolean act(final float delta) {
			elapsed += delta;
			final Actor actor = getActor();
			// pulse scale between 1 and 1.1
			float t = (float)-Math.cos(this.elapsed * 1.5f * Math.PI);
			// Worked values: at elapsed 0, -cos(0) is -1, so t is 0, the scale is 1 and the color
			// is white (g and b are 1). At elapsed 0.667, -cos(PI) is 1, so t is 1, the scale is
			// 1.1 and g and b are 0.5.
			t = (t + 1f) / 2f;
			actor.setScale(1f + 0.10f * t);
			// pulse color between white and light red
			t = 0.5f + (1f - t) * 0.5f;
			actor.setColor(1, t, t, 1);
			return false;
		}
		@Override
		public void reset() {
			super.reset();
			// Zeroing elapsed makes each new dead-end pulse start at scale 1 and white.
			this.elapsed = 0;
		}
	};

	@Override
	public void onEvent(final Object event) {
		// Every event passed in must be a PooledEvent, or this cast throws ClassCastException.
		final PooledEvent ev = (PooledEvent)event;
		// The two type checks are independent ifs, so an event is tested against both enums.
		if (ev.getType() instanceof PopperEventType) {
			switch ((PopperEventType)ev.getType()) {
			case REACH_DEAD_END:
				// A repeated REACH_DEAD_END is ignored while deadEndGroup is on a stage, so the
				// shared pulseAction and labels are not restarted mid-sequence.
				if (deadEndGroup.getStage() == null) {
					// A REACH_DEAD_END event must be a LevelLostEvent, or the cast throws.
					final LevelLostEvent lostEvent = (LevelLostEvent)ev;
					this.pulseAction.reset();
					// The label's own StringBuilder is refilled in place, and invalidateHierarchy
					// is needed so the new text width reaches layout.
					this.deadEndMovesLabel.getText().setLength(0);
					this.deadEndMovesLabel.getText().append(lostEvent.score);
					this.deadEndMovesLabel.invalidateHierarchy();
					this.deadEndScoreLabel.getText().setLength(0);
					this.deadEndScoreLabel.getText().append("  /  ");
					this.deadEndScoreLabel.getText().append(lostEvent.targetScore);
					this.deadEndScoreLabel.getText().append(" points");
					this.deadEndScoreLabel.invalidateHierarchy();
					ButtonFactory.placeCentered(this.deadEndGroup, 250, 228.57143f);
					// deadEndStack forwards setColor to the label, so this undoes any red tint
					// left by the previous pulse.
					this.deadEndStack.setColor(1, 1, 1, 1);
					// Starting at scale 0 lets the first parallel step grow the panel from
					// nothing.
					this.deadEndGroup.setScale(0);
					// Timeline: 0.3 s grow and fade in, pulse attached, 4.1 s hold, 0.3 s shrink
					// and fade out, pulse detached, then the group is removed, about 4.7 s in all.
					final Action[] actions = new Action[6];
					actions[0] = Actions.parallel(
							Actions.scaleTo(1f, 1f, .3f, null),
							Actions.alpha(1f, .3f));
					// start pulsing the score once the panel is shown
					final AddAction startPulse =
							Actions.action(AddAction.class);
					// The pulse runs on deadEndStack, not on deadEndGroup, which owns this
					// sequence and does the outer scaling.
					startPulse.setTarget(this.deadEndStack);
					startPulse.setAction(this.pulseAction);
					actions[1] = startPulse;
					actions[2] = Actions.delay(4.1f);
					actions[3] = Actions.parallel(
							Actions.scaleTo(0f, 0f, .3f, null),
							Actions.alpha(0f, .3f));
					// stop the pulse before the panel is removed
					final RemoveAction stopPulse = Actions.action(RemoveAction.class);
					stopPulse.setTarget(this.deadEndStack);
					stopPulse.setAction(this.pulseAction);
					actions[4] = stopPulse;
					// Removing deadEndGroup makes its getStage() null again, which lets the next
					// REACH_DEAD_END pass the guard.
					actions[5] = Actions.removeActor();
					this.deadEndGroup.addAction(Actions.sequence(actions));
					addActor(this.deadEndGroup);
				}
				break;
			case REACH_TARGET:
				// Unlike the dead-end branch, this branch has no stage check, so each event
				// appends another sequence to the panel.
				final ScoreReachedEvent reachedEvent = (ScoreReachedEvent)ev;

				ButtonFactory.placeCentered(this.targetReachedPanel, 250, 228.57143f);
				// The panel is added right away but stays at scale 0 through the 0.4 s delay, so
				// it is not seen yet.
				targetReachedPanel.setScale(0);
				// Timeline: 0.4 s wait, 0.3 s grow, 2.1 s hold, 0.3 s shrink, then removal, about
				// 3.1 s in all.
				final DelayAction showDelay = Actions.delay(.4f);
				final ParallelAction showIn = Actions.parallel(
						Actions.scaleTo(1f, 1f, .3f, null),
						Actions.alpha(1f, .3f));
				final DelayAction hideDelay = Actions.delay(2.1f);
				final ParallelAction hideOut = Actions.parallel(
						Actions.scaleTo(0f, 0f, .3f, null),
						Actions.alpha(0f, .3f));
				final RemoveActorAction remove = Actions.removeActor();
				final SequenceAction sequence = Actions.action(SequenceAction.class);
				sequence.addAction(showDelay);
				sequence.addAction(showIn);
				sequence.addAction(hideDelay);
				sequence.addAction(hideOut);
				sequence.addAction(remove);
				this.targetReachedPanel.addAction(sequence);
				targetReachedScore.setTarget(0);
				this.targetReachedScore.target = reachedEvent.score;
				// For example, a targetScore of 1500 gives the suffix " / 1500 points".
				this.targetReachedScore.suffix = " / " + reachedEvent.targetScore + " points";
				addActor(this.targetReachedPanel);
				break;
			default:
				break;
			}
		}
		if (ev.getType() instanceof GameEventType) {
			switch ((GameEventType)ev.getType()) {
			case START_GAME:
				final LevelStartEvent startEvent = (LevelStartEvent)ev;
				// The event's value field is passed as the level number.
				refreshHud(startEvent.value, startEvent.targetScore);
				break;
			case RESET_SCORE:
				final ResetScoreEvent rse = (ResetScoreEvent)ev;
				currentScore.setTarget(rse.score);
				// The best score is read from the game, not from the event.
				bestScore.setTarget(game.getBestScore());
				break;
			case UPDATE_SCORE:
				final UpdateScoreEvent scoreEvent = (UpdateScoreEvent)ev;
				currentScore.target = scoreEvent.score;
				break;
			case WIN_GAME:
				addActor(this.levelCompletedTitle);
				addActor(this.trophyImage);
				addActor(this.trophyScoreLabel);
				// Next replaces replay and undo only when the current level is not the last one.
				// On the last level, for example level 30 of 30, the buttons keep their
				// visibility.
				if (this.game.getLevel() != LevelLoader.getLevelCount()) {
					replayButton.setVisible(false);
					this.nextButton.setVisible(true);
					this.undoButton.setVisible(false);
				}
				break;
			case LOSE_GAME:
				// The buttons are left as they are; in the LOST state the undo button's click
				// retries the level.
				addActor(this.levelFailedTitle);
				break;
			default:
				break;
			}
		}
	}

	public LevelOverlay(final PopperGame popperGame) {
		// Width comes from ViewScale.scale and height from ViewScale.baseScale.
		setSize(ViewScale.scale, ViewScale.baseScale);
		// The group itself takes no touches, so only its child actors can be hit.
		setTouchable(Touchable.childrenOnly);
		this.game = popperGame;

		this.undoButton = new Image(Assets.textures.atlas.findRegion("misc/undo-btn"));
		this.undoButton.setName("undoBtn");
		this.undoButton.setPosition(370, 30);
		this.undoButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				System.out.println("CLIIIIIIIIIIIIIIIIIIIIIIIICK");
				final PopperGame game = popperGame;
				// After a loss the undo button restarts the level instead of undoing. After a win
				// or with an empty undo stack, a click does nothing.
				if (game.state == PopperGame.State.LOST) {
					game.retryLevel();
				} else if (game.state == PopperGame.State.ONGOING && game.undoStack.size > 0) {
					// Only the first undo after counted shots raises popCount; it also zeroes
					// totalShots, so a following undo leaves popCount unchanged.
					if (game.totalShots > 0) {
						game.popCount++;
						game.totalShots = 0;
					}
					// restore the previous board and score
					final PopperGame.Snapshot snapshot = game.undoStack.pop();
					// bubbles of the undone move still waiting to pop stay on the board
					game.dropper.pendingPops.clear();

					final BoardState board = game.physics;
					final PopBubble[][] cells = snapshot.board;
					board.ready = true;
					// displayCells takes the snapshot array itself, while cells is updated entry by
					// entry so flags can record which rows differ.
					board.displayCells = cells;
					// The loops assume a 10 by 10 grid, so snapshot.board must have at least 10
					// rows of at least 10 cells.
					for (int i = 0; i < 10; i++) {
						// Each row's pool is rebuilt from scratch with that row's non-null cells
						// in column order.
						board.cellPools[i].clear();
						board.flags[i] = false;
						for (int j = 0; j < 10; j++) {
							final PopBubble cell = cells[i][j];
							// The comparison is by reference, so flags[i] is true only when some
							// cell object in row i was replaced.
							if (board.cells[i][j] != cell) {
								board.cells[i][j] = cell;
								board.flags[i] = true;
							}
							if (cell != null) {
								board.cellPools[i].add(cell);
								// A popped bubble is put back at rest above its column, at a y of
								// half the bubble size.
								if (cell.popped) {
									cell.posX = cell.targetX = board.listener.getX(i);
									cell.setSpan((cell.end - cell.start) / 2f, (cell.end - cell.start) / 2f);
								}
								cell.popped = false;
								// Each restored bubble gets its row index set again, since a
								// snapshot cell may come from another row.
								cell.row = i;
							}
						}
					}
					// Score and moves are restored before the events go out, so their listeners
					// see the restored values.
					game.score = snapshot.score;
					game.movesMade = snapshot.moves;

					// This overlay also receives the event, and its UPDATE_SCORE branch moves
					// currentScore toward the restored score.
					final UpdateScoreEvent scoreEvent = PooledEvent.obtain(UpdateScoreEvent.class);
					scoreEvent.score = game.score;
					game.eventDispatcher.dispatch(scoreEvent);
					final UndoEvent undo = PooledEvent.obtain(UndoEvent.class);
					game.eventDispatcher.dispatch(undo);
				}
			}
		});

		this.nextButton = new Image(Assets.textures.atlas.findRegion("misc/next-level-btn2"));
		this.nextButton.setName("nextBtn");
		// Next and replay share one spot (undo's x, y 655). WIN_GAME shows next only after hiding
		// replay, so the two do not overlap.
		this.nextButton.setPosition(undoButton.getX(), 655);
		this.nextButton.setTouchable(Touchable.enabled);
		// It stays hidden until WIN_GAME, and refreshHud hides it again.
		this.nextButton.setVisible(false);
		this.nextButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				popperGame.start();
			}
		});

		this.levelCompletedTitle = new Image(Assets.textures.atlas.findRegion("misc/level-completed-title"));
		// x is half of ViewScale.scale minus half of its width. For example, with 480 and 200 that
		// gives 140.
		levelCompletedTitle.setPosition(ViewScale.scale / 2.0f - levelCompletedTitle.getWidth() / 2.0f, 300);

		this.levelFailedTitle = new Image(Assets.textures.atlas.findRegion("misc/level-failed-title"));
		levelFailedTitle.setPosition(ViewScale.scale / 2.0f - levelFailedTitle.getWidth() / 2.0f, 300);

		this.trophyImage = new Image(Assets.textures.atlas.findRegion("misc/trophy"));
		final float logoXCenter = ViewScale.scale / 2.0f;
		// The trophy is centered horizontally, with its vertical center at y 400.
		this.trophyImage.setPosition(logoXCenter - this.trophyImage.getWidth() / 2.0f, 400 - trophyImage.getHeight() / 2.0f);

		final Label.LabelStyle trophyTitleFontStyle = new Label.LabelStyle(Assets.titleFont, Color.BLACK);
		trophyScoreLabel = new Label("", trophyTitleFontStyle);
		trophyScoreLabel.setAlignment(Align.center);
		trophyScoreLabel.setPosition(trophyImage.getX(), trophyImage.getY());
		// The label covers the lower half of the trophy, and refreshHud fills it with the level
		// number.
		trophyScoreLabel.setSize(trophyImage.getWidth(), trophyImage.getHeight() / 2.0f);

		final Label.LabelStyle labelStyle = new Label.LabelStyle(Assets.labelFont,
				new Color(0.47058824f, 0.4627451f, 0.5686275f, 1f));
		final Label.LabelStyle valueStyle = new Label.LabelStyle(Assets.labelFont,
				new Color(0.5686275f, 0.5647059f, 0.8392157f, 1f));

		scoreTable = new VerticalGroup();
		scoreTable.setPosition(25, 135);
		// The rows are left-aligned, with 12 units between them.
		scoreTable.left().columnLeft();
		scoreTable.space(12);
		currentScore = new CounterLabel(0, valueStyle);
		bestScore = new CounterLabel(popperGame.getBestScore(), valueStyle);
		// Appending "" turns the int into the label's initial text.
		targetScoreLabel = new Label(popperGame.targetScore + "", valueStyle);
		levelLabel = new Label(popperGame.level + "", valueStyle);
		scoreTable.addActor(createRow(new Label("SCORE: ", labelStyle), currentScore));
		scoreTable.addActor(createRow(new Label("TARGET SCORE: ", labelStyle), targetScoreLabel));
		scoreTable.addActor(createRow(new Label("LEVEL: ", labelStyle), levelLabel));

		final Image targetReachedImage = new Image(Assets.textures.atlas.findRegion("misc/TARGET_REACHED"));
		targetReachedScore = new CounterLabel(0, new Label.LabelStyle(Assets.valueFont, Color.WHITE));
		targetReachedScore.setAlignment(Align.center);
		targetReachedPanel = new Group();
		targetReachedPanel.addActor(targetReachedImage);
		// The score label sits directly above the image, at y equal to the image height, and is 40
		// units tall; the panel's bounds cover only the image.
		targetReachedScore.setBounds(targetReachedImage.getX(), targetReachedImage.getHeight(), targetReachedImage.getWidth(), 40);
		targetReachedPanel.addActor(targetReachedScore);
		targetReachedPanel.setBounds(targetReachedImage.getX(), targetReachedImage.getY(), targetReachedImage.getWidth(), targetReachedImage.getHeight());

		final Image noMovesImage = new Image(Assets.textures.atlas.findRegion("misc/NO_MOVES"));
		deadEndMovesLabel = new Label("0", new Label.LabelStyle(Assets.valueFont, Color.WHITE));
		deadEndScoreLabel = new Label("0", new Label.LabelStyle(Assets.valueFont, Color.WHITE));
		// takes the label's size and color so the pulse scales it around its center
		deadEndStack = new WidgetGroup() {
			@Override
			public float getHeight() {
				return deadEndMovesLabel.getPrefHeight();
			}
			@Override
			public float getWidth() {
				return deadEndMovesLabel.getPrefWidth();
			}
			@Override
			public void setColor(final float r, final float g, final float b, final float a) {
				deadEndMovesLabel.setColor(r, g, b, a);
			}
			@Override
			public float getPrefWidth() {
				return deadEndMovesLabel.getPrefWidth();
			}
			@Override
			public float getPrefHeight() {
				return deadEndMovesLabel.getPrefHeight();
			}
			@Override
			public void layout() {
				super.layout();
				// The origin is recentered after each layout because the width changes with the
				// move count.
				setOrigin(getWidth() / 2, getHeight() / 2);
			}
		};
		final Group spacer = new Group();
		// Adds a 10-unit gap between the score row and the NO_MOVES image in the vertical group.
		spacer.setHeight(10);
		deadEndStack.addActor(deadEndMovesLabel);
		// Sets the center once before the first layout() call, so the first pulse also works around
		// the middle.
		deadEndStack.setOrigin(deadEndStack.getWidth() / 2, deadEndStack.getHeight() / 2);

		deadEndGroup = new VerticalGroup();
		deadEndGroup.addActor(createRow(deadEndStack, deadEndScoreLabel));
		deadEndGroup.addActor(spacer);
		deadEndGroup.addActor(noMovesImage);
		deadEndGroup.setBounds(noMovesImage.getX(), noMovesImage.getY(), noMovesImage.getWidth(), noMovesImage.getHeight());

		this.replayButton = new Image(Assets.textures.atlas.findRegion("misc/replay-level-btn2"));
		this.replayButton.setPosition(undoButton.getX(), 655);
		this.replayButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// The restart is logged with the level as text before the level is retried.
				Analytics.logEvent("Popper Restart", "" + popperGame.getLevel(), "", 0l);
				popperGame.retryLevel();
			}
		});

		// Builds the first layout from the game's current level and target score.
		refreshHud(popperGame.getLevel(), popperGame.targetScore);
	}

	/**
	 * Only values[0] and values[1] are used: fewer than two throws ArrayIndexOutOfBoundsException,
	 * and any extra values are ignored.
	 */
	private static HorizontalGroup createRow(final Actor... values) {
		final HorizontalGroup row = new HorizontalGroup();
		for (int i = 0; i < 2; i++) {
			row.addActor(values[i]);
		}
		return row;
	}

	private void refreshHud(final int level, final int targetScore) {
		// After clear(), only the buttons and the score table are added back. Titles, trophy and
		// panels come back only through their events.
		clear();
		this.nextButton.setVisible(false);
		this.undoButton.setVisible(true);
		this.replayButton.setVisible(true);
		addActor(this.nextButton);
		addActor(this.undoButton);
		addActor(this.scoreTable);
		addActor(this.replayButton);
		this.targetScoreLabel.getText().setLength(0);
		this.targetScoreLabel.getText().append(targetScore);
		this.targetScoreLabel.invalidateHierarchy();
		this.levelLabel.getText().setLength(0);
		this.levelLabel.getText().append(level);
		this.levelLabel.invalidateHierarchy();
		this.trophyScoreLabel.getText().setLength(0);
		this.trophyScoreLabel.getText().append(level);
		this.trophyScoreLabel.invalidateHierarchy();
		// Stops any show or hide sequence still running. The dead-end pulse is also detached from
		// deadEndStack, and deadEndGroup, now off the stage, passes the next dead-end guard.
		this.targetReachedPanel.clearActions();
		this.deadEndGroup.clearActions();
		this.deadEndStack.clearActions();
	}
}
