package com.tornefen.services;

import com.badlogic.gdx.Gdx;

/**
 * Logs breadcrumb messages and errors through a lazily created logger.
 */
public final class Breadcrumbs {
    public static Logger logger;

    public Breadcrumbs() {
    }

    /**
     * Creates the default logger only if none has been assigned to the public field.
     */
    private static Logger getLogger() {
        if (logger == null) {
            logger = new Logger() {

                /**
                 * Logs a breadcrumb message through the application log.
                 */
                @Override
                public void log(String message) {
                    Gdx.app.log("Breadcrumb", message);
                }

                /**
                 * Logs the error's message as a breadcrumb.
                 */
                @Override
                public void logError(Throwable e) {
                    // Only the message is logged, which may be null.
                    Gdx.app.log("Breadcrumb", e.getMessage());
                }

            };
        }

        return logger;
    }

    /**
     * Goes through getLogger, so the first call creates the default logger when none is set.
     */
    public static void leave(String message) {
        getLogger().log(message);
    }

    public static void recordError(Throwable throwable) {
        getLogger().logError(throwable);
    }

    /**
     * Receives breadcrumb messages and errors.
     */
    public static interface Logger {
        void log(String message);

        void logError(Throwable throwable);
    }

}
