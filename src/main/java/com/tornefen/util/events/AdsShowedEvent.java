/*
 * Ad event that reports SHOWED from both getType and getAdsType.
 */
package com.tornefen.util.events;

public class AdsShowedEvent extends AdsEventBase {
	@Override
	public final Object getType() {
		return AdsEventType.SHOWED;
	}

	@Override
	public final AdsEventType getAdsType() {
		return AdsEventType.SHOWED;
	}
}
