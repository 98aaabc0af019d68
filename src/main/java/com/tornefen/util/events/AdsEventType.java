/*
 * Outcomes an ad request can report, one per ads event subclass.
 */
package com.tornefen.util.events;

public enum AdsEventType {
	PROCESSING,
	SHOWED,
	FAILED,
	SKIPPED,
	NO_FILL
}
