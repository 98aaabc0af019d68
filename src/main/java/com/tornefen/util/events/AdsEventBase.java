/*
 * Base for ad events: getType reports the subclass's AdsEventType, and reset empties tag and label
 * along with the value.
 */
package com.tornefen.util.events;

public abstract class AdsEventBase extends ValueEvent implements AdsTypedEvent {
	public String tag;
	public String label;
	@Override
	public Object getType() {
		return getAdsType();
	}
	@Override
	public final void reset() {
		super.reset();
		this.label = "";
		this.tag = "";
	}

	public abstract AdsEventType getAdsType();
}
