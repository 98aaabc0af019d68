/*
 * Ad event that reports FAILED from both getType and getAdsType.
 */
package com.tornefen.util.events;

public class AdsFailedEvent extends AdsEventBase {
	@Override
	public final Object getType() {
		return AdsEventType.FAILED;
	}

	@Override
	public final AdsEventType getAdsType() {
		return AdsEventType.FAILED;
	}
}
