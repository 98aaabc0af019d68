/*
 * Ad event that reports PROCESSING from both getType and getAdsType, each final.
 */
package com.tornefen.util.events;

public class AdsProcessingEvent extends AdsEventBase {
	@Override
	public final Object getType() {
		return AdsEventType.PROCESSING;
	}

	@Override
	public final AdsEventType getAdsType() {
		return AdsEventType.PROCESSING;
	}
}
