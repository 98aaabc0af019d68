/*
 * Marker interface that adds nothing to TypedEvent and groups the ad events.
 */
package com.tornefen.util.events;

public interface AdsTypedEvent extends TypedEvent {
}
