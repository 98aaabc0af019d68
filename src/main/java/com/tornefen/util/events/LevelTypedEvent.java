/*
 * Marker interface extending TypedEvent, implemented by LevelEvent.
 */
package com.tornefen.util.events;

public interface LevelTypedEvent extends TypedEvent {
}
