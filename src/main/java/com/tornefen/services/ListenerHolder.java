/*
 * Keeps one shared Listener, an empty interface, in a public static field.
 */
package com.tornefen.services;

public final class ListenerHolder {
    public static Listener listener;

    public interface Listener {
    }
}
