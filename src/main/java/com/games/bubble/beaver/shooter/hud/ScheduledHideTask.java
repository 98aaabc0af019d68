package com.games.bubble.beaver.shooter.hud;

import java.util.TimerTask;

/**
 * Runs the panel's hidePanel once, on the Timer thread.
 */
final class ScheduledHideTask extends TimerTask {

    final LevelEndPanel panel;


    ScheduledHideTask(LevelEndPanel panel) {
        this.panel = panel;
    }

    @Override
    public void run() {
        panel.hidePanel();
    }
}
