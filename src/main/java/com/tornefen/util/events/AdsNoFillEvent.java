/*
 * Ad event that reports NO_FILL from both getType and getAdsType.
 */
package com.tornefen.util.events;

public class AdsNoFillEvent extends AdsEventBase {
	@Override
	public final Object getType() {
		return AdsEventType.NO_FILL;
	}

	@Override
	public final AdsEventType getAdsType() {
		return AdsEventType.NO_FILL;
	}
}
