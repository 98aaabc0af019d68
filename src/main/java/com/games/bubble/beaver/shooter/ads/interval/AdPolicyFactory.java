package com.games.bubble.beaver.shooter.ads.interval;

import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.tornefen.services.Breadcrumbs;
import com.tornefen.services.Settings;
import com.games.bubble.beaver.shooter.Constants;
import com.games.bubble.beaver.shooter.GameName;

/**
 * Factory for ad interval policies.
 * 
 * Parses a JSON config from the settings service to construct the policy object
 * that will check if its time to show an ad.
 * 
 */
public final class AdPolicyFactory {
	
	public static AdPolicy policy;
	public static GameName game;
	public static String configJson;
	public static boolean policyDirty;

	public static AdPolicy createPolicy(GameName mode) {
		
		// The policy is rebuilt only when none exists yet or policyDirty is set; otherwise the
		// cached policy is kept and only its game mode is updated. The flag is cleared before
		// parsing, so a failed parse does not retry on every call.
		if (policy == null || policyDirty) {
			policyDirty = false;
			game = mode;
			
			try {
				// Get the JSON config from the settings
				configJson = Settings.getString("ADS_INTERSTITIAL_LOGIC_KEY_JSON");
						
				// A missing or empty config skips parsing and ends in the default policy below.
				if (configJson != null && !configJson.isEmpty()) {
					
					// Parse the data based on its type
					JsonValue json = new JsonReader().parse(configJson);
					
					// Get conditions and basic ad unit info
					switch(json.get("data_type").asInt()) {
						
						// Each key missing from the JSON falls back to the matching settings value
						// or constant.
						case 1:
							return (policy = new FixedIntervalAdPolicy(
								mode,
								json.getInt("short_interval", (int)Settings.getLong("ADS_INTERVAL_KEY_LONG")),
								json.getInt("long_interval", (int)Settings.getLong("ADS_VIDEO_INTERVAL_KEY_LONG")),
								json.getInt("min_ads_level", Constants.MIN_ADS_LEVEL),
								Constants.ALLOW_ON_EXIT
							));
						
						case 2: 	
							int minAdsLevel = json.getInt("min_ads_level", Constants.MIN_ADS_LEVEL);
							
							JsonValue intervalsJson = json.get("ad_units_intervals");
							if (intervalsJson.isArray()) {
								long[] intervals = intervalsJson.asLongArray();
								return (policy = new ListedIntervalAdPolicy(mode, intervals, minAdsLevel, Constants.ALLOW_ON_EXIT));
							}
							// Falls through to the cyclic policy
							
						case 3: 	
							minAdsLevel = json.getInt("min_ads_level", Constants.MIN_ADS_LEVEL);
							
							intervalsJson = json.get("ad_units_intervals");
							if (intervalsJson.isArray()) {
								long[] intervals = intervalsJson.asLongArray();
								return (policy = new CyclicIntervalAdPolicy(mode, intervals, minAdsLevel, Constants.ALLOW_ON_EXIT));
							}
					}
				}
			}
			catch (Exception e) {
				// Any exception while reading or parsing the config is recorded, and the default
				// policy is used instead.
				Breadcrumbs.recordError(e);
			}
			
			// Reached for an empty config, an unmatched data_type, a list check that fails, or an
			// exception.
			policy = createDefaultPolicy(mode);
		}
		else {
			policy.setGame(mode);
		}
		
		return policy;
	}
	
	/**
	 * Fixed intervals taken from settings. The long values are cast to int, so values outside int
	 * range are truncated.
	 */
	private static AdPolicy createDefaultPolicy(GameName mode) {
		return new FixedIntervalAdPolicy(
			mode,
			(int)Settings.getLong("ADS_INTERVAL_KEY_LONG"),
			(int)Settings.getLong("ADS_VIDEO_INTERVAL_KEY_LONG"),
			Constants.MIN_ADS_LEVEL,
			Constants.ALLOW_ON_EXIT
		);
	}
	
}
