/*
 * Ad event that reports SKIPPED from both getType and getAdsType, each final.
 */
package com.tornefen.util.events;

public class AdsSkippedEvent extends AdsEventBase {
	@Override
	public final Object getType() {
		return AdsEventType.SKIPPED;
	}

	@Override
	public final AdsEventType getAdsType() {
		return AdsEventType.SKIPPED;
	}
}
