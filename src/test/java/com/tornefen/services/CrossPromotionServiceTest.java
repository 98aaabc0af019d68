package com.tornefen.services;

import com.games.bubble.beaver.shooter.Constants;
import com.games.bubble.beaver.shooter.TestGdx;
import com.tornefen.util.AnimatedImage;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class CrossPromotionServiceTest {
	@Test
	public void fetchCachesCampaignsAndImagesThatANewStartRestores() throws Exception {
		TestGdx.fetchPromos();
		assertEquals(2, TestGdx.promoCache().size);
		// The stand-in is stopped: the campaigns come back from prefs and disk alone.
		TestGdx.promoCache().clear();
		CrossPromotionService.restoreCachedAds();
		assertEquals(2, TestGdx.promoCache().size);
		CrossPromotionService.Promo.PromoCreative creative = CrossPromotionService.pickAdForTag("game").pickCreative();
		assertTrue(creative.image instanceof AnimatedImage);
		assertEquals(Constants.SERVER_URL + "/store/blocks?referrer=utm_source%3Dgame%26utm_campaign%3Dblocks_creative_2", creative.url);
	}

	@Test
	public void pickHonoursTagsAndWeights() throws Exception {
		TestGdx.fetchPromos();
		assertEquals("blocks", CrossPromotionService.pickAdForTag("game").campaignName);
		assertNull(CrossPromotionService.pickAdForTag("shop"));
		int blocks = 0;
		for (int i = 0; i < 4000; i++) {
			if (CrossPromotionService.pickAdForTag("menu").campaignName.equals("blocks")) {
				blocks++;
			}
		}
		assertEquals(3000, blocks, 150);
	}
}
