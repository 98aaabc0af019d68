package com.games.bubble.beaver.shooter.hud;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.a.j;
import com.badlogic.gdx.scenes.scene2d.a.k;
import com.badlogic.gdx.scenes.scene2d.a.o;
import com.badlogic.gdx.scenes.scene2d.a_2;
import com.badlogic.gdx.scenes.scene2d.ui.c;
import com.badlogic.gdx.scenes.scene2d.ui.d;
import com.badlogic.gdx.scenes.scene2d.ui.g;
import com.badlogic.gdx.scenes.scene2d.ui.i;
import com.tornefen.popper.events.DeadEndEvent;
import com.tornefen.popper.events.PopperEventType;
import com.tornefen.popper.events.ReachTargetEvent;
import com.tornefen.popper.events.StartGameEvent;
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

public final class LevelOverlay extends com.badlogic.gdx.scenes.scene2d.e implements EventListener {
	PopperGame game;

	c undoButton;
	c nextButton;

	c levelCompletedTitle;
	c levelFailedTitle;
	c trophyImage;
	d trophyScoreLabel;

	g scoreTable;
	CounterLabel currentScore;
	CounterLabel bestScore;
	d targetScoreLabel;
	d levelLabel;

	CounterLabel targetReachedScore;
	com.badlogic.gdx.scenes.scene2d.e targetReachedPanel;

	d deadEndMovesLabel;
	d deadEndScoreLabel;
	com.badlogic.gdx.scenes.scene2d.e deadEndStack;
	g deadEndGroup;
	c replayButton;

	/**
	 * Never finishes on its own because a() always returns false; the dead-end sequence ends it
	 * with stopPulse. One cycle lasts 2 / 1.5 ≈ 1.33 s.
	 */
	a_2 pulseAction = new a_2() {
		float elapsed = 0;
		@Override
		public boolean a(final float delta) {
			elapsed += delta;
			final com.badlogic.gdx.scenes.scene2d.b actor = a;
			// pulse scale between 1 and 1.1
			float t = (float)-Math.cos(this.elapsed * 1.5f * Math.PI);
			// Maps -cos into 0..1. At elapsed 0, t is 0 and the factor is 1.0. At elapsed ≈ 0.67
			// s, t is 1 and the factor is 1.1.
			t = (t + 1f) / 2f;
			actor.d(1f + 0.10f * t);
			// pulse color between white and light red
			t = 0.5f + (1f - t) * 0.5f;
			actor.b(1, t, t, 1);
			return false;
		}
		@Override
		public void E_() {
			super.E_();
			this.elapsed = 0;
		}
	};

	@Override
	public void onEvent(final Object event) {
		final PooledEvent ev = (PooledEvent)event;
		if (ev.getType() instanceof PopperEventType) {
			switch ((PopperEventType)ev.getType()) {
			case REACH_DEAD_END:
				// A repeated REACH_DEAD_END is ignored while deadEndGroup.a_4 is non-null, so the
				// shared pulseAction and labels are not restarted mid-sequence.
				if (deadEndGroup.a_4 == null) {
					final DeadEndEvent ede = (DeadEndEvent)ev;
					// The same pulseAction instance is reused for every dead end, so its elapsed
					// time must be reset before it is attached again.
					this.pulseAction.E_();
					this.deadEndMovesLabel.t_4.b(0);
					this.deadEndMovesLabel.t_4.c(ede.score);
					this.deadEndMovesLabel.p();
					this.deadEndScoreLabel.t_4.b(0);
					this.deadEndScoreLabel.t_4.a("  /  ");
					this.deadEndScoreLabel.t_4.c(ede.target);
					this.deadEndScoreLabel.t_4.a(" points");
					this.deadEndScoreLabel.p();
					ButtonFactory.centerIn(this.deadEndGroup, 250, 228.57143f);
					this.deadEndStack.b(1, 1, 1, 1);
					this.deadEndGroup.d(0);
					// The six steps run in this order: show, start pulse, hold 4.1 s, hide, stop
					// pulse, remove. Stopping before removal leaves the shared pulse detached from
					// deadEndStack.
					final a_2[] actions = new a_2[6];
					actions[0] = com.badlogic.gdx.scenes.scene2d.a.a.b(
							com.badlogic.gdx.scenes.scene2d.a.a.b(1f, 1f, .3f, null),
							com.badlogic.gdx.scenes.scene2d.a.a.b(1f, .3f));
					// start pulsing the score once the panel is shown
					final com.badlogic.gdx.scenes.scene2d.a.b startPulse =
							com.badlogic.gdx.scenes.scene2d.a.a.a(com.badlogic.gdx.scenes.scene2d.a.b.class);
					startPulse.b(this.deadEndStack);
					startPulse.d = this.pulseAction;
					actions[1] = startPulse;
					actions[2] = com.badlogic.gdx.scenes.scene2d.a.a.a(4.1f);
					actions[3] = com.badlogic.gdx.scenes.scene2d.a.a.b(
							com.badlogic.gdx.scenes.scene2d.a.a.b(0f, 0f, .3f, null),
							com.badlogic.gdx.scenes.scene2d.a.a.b(0f, .3f));
					// stop the pulse before the panel is removed
					final j stopPulse = com.badlogic.gdx.scenes.scene2d.a.a.a(j.class);
					stopPulse.b(this.deadEndStack);
					stopPulse.d = this.pulseAction;
					actions[4] = stopPulse;
					actions[5] = com.badlogic.gdx.scenes.scene2d.a.a.b();
					this.deadEndGroup.a(com.badlogic.gdx.scenes.scene2d.a.a.a(actions));
					b(this.deadEndGroup);
				}
				break;
			case REACH_TARGET:
				final ReachTargetEvent rte = (ReachTargetEvent)ev;

				ButtonFactory.centerIn(this.targetReachedPanel, 250, 228.57143f);
				targetReachedPanel.d(0);
				// Timeline: 0.4 s delay, 0.3 s steps in, 2.1 s hold, 0.3 s steps out, then
				// removal.
				final com.badlogic.gdx.scenes.scene2d.a.d showDelay = com.badlogic.gdx.scenes.scene2d.a.a.a(.4f);
				final com.badlogic.gdx.scenes.scene2d.a.h showIn = com.badlogic.gdx.scenes.scene2d.a.a.b(
						com.badlogic.gdx.scenes.scene2d.a.a.b(1f, 1f, .3f, null),
						com.badlogic.gdx.scenes.scene2d.a.a.b(1f, .3f));
				final com.badlogic.gdx.scenes.scene2d.a.d hideDelay = com.badlogic.gdx.scenes.scene2d.a.a.a(2.1f);
				final com.badlogic.gdx.scenes.scene2d.a.h hideOut = com.badlogic.gdx.scenes.scene2d.a.a.b(
						com.badlogic.gdx.scenes.scene2d.a.a.b(0f, 0f, .3f, null),
						com.badlogic.gdx.scenes.scene2d.a.a.b(0f, .3f));
				final k remove = com.badlogic.gdx.scenes.scene2d.a.a.b();
				final o sequence = com.badlogic.gdx.scenes.scene2d.a.a.a(o.class);
				sequence.a(showDelay);
				sequence.a(showIn);
				sequence.a(hideDelay);
				sequence.a(hideOut);
				sequence.a(remove);
				this.targetReachedPanel.a(sequence);
				targetReachedScore.setTarget(0);
				this.targetReachedScore.target = rte.score;
				this.targetReachedScore.suffix = " / " + rte.target + " points";
				b(this.targetReachedPanel);
				break;
			default:
				break;
			}
		}
		// Checked separately from the popper branch, so an event of either enum family is handled
		// here.
		if (ev.getType() instanceof GameEventType) {
			switch ((GameEventType)ev.getType()) {
			case START_GAME:
				final StartGameEvent gs = (StartGameEvent)ev;
				refreshHud(gs.level, gs.targetScore);
				break;
			case RESET_SCORE:
				final ResetScoreEvent rse = (ResetScoreEvent)ev;
				currentScore.setTarget(rse.score);
				bestScore.setTarget(game.getBestScore());
				break;
			case UPDATE_SCORE:
				final UpdateScoreEvent use = (UpdateScoreEvent)ev;
				currentScore.target = use.score;
				break;
			case WIN_GAME:
				b(this.levelCompletedTitle);
				b(this.trophyImage);
				b(this.trophyScoreLabel);
				// On the last level the button flags stay as refreshHud set them.
				if (this.game.getColumns() != LevelLoader.getLevelCount()) {
					// Next and replay share the same position, so only one of them is enabled
					// here.
					replayButton.g_3 = false;
					this.nextButton.g_3 = true;
					this.undoButton.g_3 = false;
				}
				break;
			case LOSE_GAME:
				b(this.levelFailedTitle);
				break;
			default:
				break;
			}
		}
	}

	public LevelOverlay(final PopperGame popperGame) {
		b(ViewScale.scale, ViewScale.baseScale);
		// Only children receive touches; the overlay group itself lets input pass through.
		f_3 = Touchable.childrenOnly;
		this.game = popperGame;

		this.undoButton = new c(Assets.textures.a("misc/undo-btn"));
		this.undoButton.e_3 = "undoBtn";
		this.undoButton.a(370, 30);
		this.undoButton.a(new com.badlogic.gdx.scenes.scene2d.utils.b() {
			@Override
			public void a(InputEvent event) {
				System.out.println("CLIIIIIIIIIIIIIIIIIIIIIIIICK");
				final PopperGame game = popperGame;
				// After a loss the undo button restarts the level instead of undoing. With an
				// empty undo stack, a click does nothing.
				if (game.state == PopperGame.State.LOST) {
					game.restartLevel();
				} else if (game.undoStack.size > 0) {
					if (game.totalShots > 0) {
						game.popCount++;
						game.totalShots = 0;
					}
					// restore the previous board and score
					final PopperGame.Snapshot snapshot = game.undoStack.pop();

					final BoardState board = game.board;
					final PopBubble[][] cells = snapshot.cells;
					board.changed = true;
					// grid takes the snapshot array itself, while cells is updated entry by entry
					// so rowChanged can record which rows differ.
					board.grid = cells;
					// Assumes a 10 x 10 board and a snapshot array of at least that size.
					for (int i = 0; i < 10; i++) {
						board.rows[i].clear();
						board.rowChanged[i] = false;
						for (int j = 0; j < 10; j++) {
							final PopBubble cell = cells[i][j];
							if (board.cells[i][j] != cell) {
								board.cells[i][j] = cell;
								// A row is marked only when a cell reference differs from the
								// current board.
								board.rowChanged[i] = true;
							}
							if (cell != null) {
								board.rows[i].add(cell);
								// A bubble caught mid-fall is stopped and put back at its column,
								// at a y of half the bubble size.
								if (cell.falling) {
									cell.velocityX = 0;
									cell.velocityY = 0;
									cell.setPosition(board.layout.columnX(j), board.layout.bubbleSize / 2f);
								}
								cell.falling = false;
								cell.row = i;
							}
						}
					}
					game.score = snapshot.score;
					game.movesMade = snapshot.moves;

					// Dispatched after score is restored, so onEvent's UPDATE_SCORE handler moves
					// currentScore to the restored value.
					final UpdateScoreEvent use = PooledEvent.obtain(UpdateScoreEvent.class);
					use.score = game.score;
					game.eventDispatcher.dispatch(use);
					final UndoEvent undo = PooledEvent.obtain(UndoEvent.class);
					game.eventDispatcher.dispatch(undo);
				}
			}
		});

		this.nextButton = new c(Assets.textures.a("misc/next-level-btn2"));
		this.nextButton.e_3 = "nextBtn";
		// Uses the same x as undoButton and the same y as replayButton. WIN_GAME and refreshHud
		// flip the flags so the two do not both apply.
		this.nextButton.a(undoButton.i_3, 655);
		this.nextButton.f_3 = Touchable.enabled;
		this.nextButton.g_3 = false;
		this.nextButton.a(new com.badlogic.gdx.scenes.scene2d.utils.b() {
			@Override
			public void a(InputEvent event) {
				popperGame.start();
			}
		});

		this.levelCompletedTitle = new c(Assets.textures.a("misc/level-completed-title"));
		// x is half of ViewScale.scale minus half of f(). For example, with 480 and 200 that gives
		// 140.
		levelCompletedTitle.a(ViewScale.scale / 2.0f - levelCompletedTitle.f() / 2.0f, 300);

		this.levelFailedTitle = new c(Assets.textures.a("misc/level-failed-title"));
		levelFailedTitle.a(ViewScale.scale / 2.0f - levelFailedTitle.f() / 2.0f, 300);

		this.trophyImage = new c(Assets.textures.a("misc/trophy"));
		final float logoXCenter = ViewScale.scale / 2.0f;
		this.trophyImage.a(logoXCenter - this.trophyImage.f() / 2.0f, 400 - trophyImage.g() / 2.0f);

		final d.a trophyTitleFontStyle = new d.a(Assets.titleFont, com.badlogic.gdx.graphics.b.b);
		trophyScoreLabel = new d("", trophyTitleFontStyle);
		trophyScoreLabel.l();
		// Placed over the trophy, covering its full width and half its height.
		trophyScoreLabel.a(trophyImage.i_3, trophyImage.j);
		trophyScoreLabel.b(trophyImage.f(), trophyImage.g() / 2.0f);

		final d.a labelStyle = new d.a(Assets.labelFont,
				new com.badlogic.gdx.graphics.b(0.47058824f, 0.4627451f, 0.5686275f, 1f));
		final d.a valueStyle = new d.a(Assets.labelFont,
				new com.badlogic.gdx.graphics.b(0.5686275f, 0.5647059f, 0.8392157f, 1f));

		scoreTable = new g();
		scoreTable.a(25, 135);
		scoreTable.v = 12;
		currentScore = new CounterLabel(0, valueStyle);
		bestScore = new CounterLabel(popperGame.getBestScore(), valueStyle);
		targetScoreLabel = new d(popperGame.targetScore + "", valueStyle);
		levelLabel = new d(popperGame.level + "", valueStyle);
		scoreTable.b(createRow(new d("SCORE: ", labelStyle), currentScore));
		scoreTable.b(createRow(new d("TARGET SCORE: ", labelStyle), targetScoreLabel));
		scoreTable.b(createRow(new d("LEVEL: ", labelStyle), levelLabel));

		final c targetReachedImage = new c(Assets.textures.a("misc/TARGET_REACHED"));
		targetReachedScore = new CounterLabel(0, new d.a(Assets.valueFont, com.badlogic.gdx.graphics.b.c));
		targetReachedScore.l();
		targetReachedPanel = new com.badlogic.gdx.scenes.scene2d.e();
		targetReachedPanel.b(targetReachedImage);
		targetReachedScore.a(targetReachedImage.i_3, targetReachedImage.g(), targetReachedImage.f(), 40);
		targetReachedPanel.b(targetReachedScore);
		targetReachedPanel.a(targetReachedImage.i_3, targetReachedImage.j, targetReachedImage.f(), targetReachedImage.g());

		final c noMovesImage = new c(Assets.textures.a("misc/NO_MOVES"));
		deadEndMovesLabel = new d("0", new d.a(Assets.valueFont, com.badlogic.gdx.graphics.b.c));
		deadEndScoreLabel = new d("0", new d.a(Assets.valueFont, com.badlogic.gdx.graphics.b.c));
		// takes the label's size and color so the pulse scales it around its center
		deadEndStack = new i() {
			@Override
			public float g() {
				return deadEndMovesLabel.o();
			}
			@Override
			public float f() {
				return deadEndMovesLabel.n();
			}
			@Override
			public void b(final float r, final float g, final float b, final float a) {
				deadEndMovesLabel.b(r, g, b, a);
			}
			@Override
			public float n() {
				return deadEndMovesLabel.n();
			}
			@Override
			public float o() {
				return deadEndMovesLabel.o();
			}
			@Override
			public void m() {
				super.m();
				c(f() / 2, g() / 2);
			}
		};
		final com.badlogic.gdx.scenes.scene2d.e spacer = new com.badlogic.gdx.scenes.scene2d.e();
		spacer.c(10);
		deadEndStack.b(deadEndMovesLabel);
		// Sets the center once before the first m() call, so the first pulse also works around the
		// middle.
		deadEndStack.c(deadEndStack.f() / 2, deadEndStack.g() / 2);

		deadEndGroup = new g();
		deadEndGroup.b(createRow(deadEndStack, deadEndScoreLabel));
		deadEndGroup.b(spacer);
		deadEndGroup.b(noMovesImage);
		deadEndGroup.a(noMovesImage.i_3, noMovesImage.j, noMovesImage.f(), noMovesImage.g());

		this.replayButton = new c(Assets.textures.a("misc/replay-level-btn2"));
		this.replayButton.a(undoButton.i_3, 655);
		this.replayButton.a(new com.badlogic.gdx.scenes.scene2d.utils.b() {
			@Override
			public void a(InputEvent event) {
				Analytics.logEvent("Popper Restart", "" + popperGame.getColumns(), "", 0l);
				popperGame.restartLevel();
			}
		});

		// Builds the initial children. Without this call, nothing appears until START_GAME
		// arrives.
		refreshHud(popperGame.getColumns(), popperGame.targetScore);
	}

	/**
	 * Reads exactly values[0] and values[1]. Fewer than two actors throws
	 * ArrayIndexOutOfBoundsException, and any extra ones are ignored.
	 */
	private static com.badlogic.gdx.scenes.scene2d.ui.b createRow(final com.badlogic.gdx.scenes.scene2d.b... values) {
		final com.badlogic.gdx.scenes.scene2d.ui.b row = new com.badlogic.gdx.scenes.scene2d.ui.b();
		for (int i = 0; i < 2; i++) {
			row.b(values[i]);
		}
		return row;
	}

	private void refreshHud(final int level, final int targetScore) {
		// After e(), only the buttons and the score table are added back. Titles, trophy and
		// panels come back only through their events.
		e();
		this.nextButton.g_3 = false;
		this.undoButton.g_3 = true;
		this.replayButton.g_3 = true;
		b(this.nextButton);
		b(this.undoButton);
		b(this.scoreTable);
		b(this.replayButton);
		this.targetScoreLabel.t_4.b(0);
		this.targetScoreLabel.t_4.c(targetScore);
		this.targetScoreLabel.p();
		this.levelLabel.t_4.b(0);
		this.levelLabel.t_4.c(level);
		this.levelLabel.p();
		// The trophy label shows the level number, not a score.
		this.trophyScoreLabel.t_4.b(0);
		this.trophyScoreLabel.t_4.c(level);
		this.trophyScoreLabel.p();
		this.targetReachedPanel.c();
		this.deadEndGroup.c();
		this.deadEndStack.c();
	}
}
