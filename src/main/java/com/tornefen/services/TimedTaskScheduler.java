package com.tornefen.services;

import com.badlogic.gdx.LifecycleListener;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Runs registered callbacks if the app stays paused for five minutes, or at dispose.
 */
public final class TimedTaskScheduler implements LifecycleListener, PauseService.PauseHandler {
    // The timers' threads remove tasks while the app's thread goes over them.
    private ConcurrentHashMap<String, PendingTask> tasks = new ConcurrentHashMap<String, PendingTask>();

    private static final class PendingTask {
        String name;
        Timer timer;
        Callable<Void> callback;
        long delayMillis;
        boolean repeating;
    }

    @Override
    public final void registerOnPause(String name, Callable<Void> callback) {
        // A second registration with the same name replaces the first in the map.
        PendingTask task = new PendingTask();
        task.name = name;
        task.callback = callback;
        task.delayMillis = 300000L; // 5 minutes
        task.repeating = true;
        this.tasks.put(name, task);
    }

    @Override
    public final void pause() {
        for (final PendingTask task : this.tasks.values()) {
            // A second pause without a resume replaces the timer of the first.
            if (task.timer != null) {
                task.timer.cancel();
            }
            task.timer = new Timer();
            // Each task fires once, 300000 ms after pause, on the Timer's own thread. It is
            // removed from the map before its callback runs, so it cannot fire again, nor run
            // again at dispose. Exceptions are recorded.
            task.timer.schedule(new TimerTask() {
                @Override
                public final void run() {
                    try {
                        if (TimedTaskScheduler.this.tasks.remove(task.name) != null) {
                            task.callback.call();
                        }
                    } catch (Exception e) {
                        Breadcrumbs.recordError(e);
                    }
                }
            }, task.delayMillis);
        }
    }

    @Override
    public final void resume() {
        // Tasks stay registered, so the next pause schedules them again.
        for (PendingTask task : this.tasks.values()) {
            if (task.timer != null) {
                task.timer.cancel();
                task.timer.purge();
                task.timer = null;
            }
        }
    }

    @Override
    public final void dispose() {
        // Iterate over a copy, since tasks are removed from the map inside the loop.
        for (PendingTask task : new ArrayList<PendingTask>(this.tasks.values())) {
            // Every task from registerOnPause is repeating, so all pending callbacks run right
            // away here.
            if (task.repeating) {
                try {
                    if (task.timer != null) {
                        task.timer.cancel();
                    }
                    if (this.tasks.remove(task.name) != null) {
                        task.callback.call();
                    }
                } catch (Exception e) {
                    Breadcrumbs.recordError(e);
                }
            }
        }
    }
}
