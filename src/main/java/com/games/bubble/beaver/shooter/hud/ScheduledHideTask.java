package com.games.bubble.beaver.shooter.hud;

import com.badlogic.gdx.utils.Timer;

/**
 * Runs the panel's showWinIfPending once, on the render thread.
 */
final class ScheduledHideTask extends Timer.Task {

    final LevelEndPanel panel;


    ScheduledHideTask(LevelEndPanel panel) {
        this.panel = panel;
    }

    @Override
    public void run() {
        panel.showWinIfPending();
    }
}
