/*
 * Sends one analytics event per call, named by the caller, with the creative's campaign and id as
 * its "campaign" and "creative" parameters.
 */
package com.games.bubble.beaver.shooter;

import com.tornefen.services.Analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports what the player does with a cross-promotion creative.
 */
public final class PromoTracker {
	public static final class PromoPayload {
		public final String campaignName;
		public final String creativeId;

		public PromoPayload(String campaignName, String creativeId) {
			this.campaignName = campaignName;
			this.creativeId = creativeId;
		}
	}

	/**
	 * A null payload fails at the first put, before anything is logged.
	 */
	public static void track(String event, PromoPayload payload) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("campaign", payload.campaignName);
		params.put("creative", payload.creativeId);
		Analytics.getInstance().logEvent(event, params);
	}
}
