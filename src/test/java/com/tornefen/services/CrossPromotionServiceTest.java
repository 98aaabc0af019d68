/*
 * Tests the cross-promotion service's fetching, caching and picking against local HTTP servers.
 * Three tests start from TestGdx.fetchPromos and its two-campaign config. The others start a
 * server on a free port, point Constants.SERVER_URL at it, and fetch a one-campaign config with
 * chosen image URLs. Loading runs off the test thread. Each test therefore waits on a latch, a
 * sleep or TestGdx.runUntil before checking the promo cache, the saved config or a picked
 * creative's image. Servers are stopped before the checks meant to use stored data alone.
 */
package com.tornefen.services;

import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.games.bubble.beaver.shooter.Constants;
import com.games.bubble.beaver.shooter.Settings;
import com.games.bubble.beaver.shooter.TestGdx;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.tornefen.util.AnimatedImage;
import org.junit.Test;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class CrossPromotionServiceTest {
	@Test
	public void fetchCachesCampaignsAndImagesThatANewStartRestores() throws Exception {
		TestGdx.fetchPromos();
		assertEquals(2, TestGdx.promoCache().size);
		// The stand-in is stopped: the campaigns come back from prefs and disk alone.
		TestGdx.promoCache().clear();
		// Restoring from preferences and saved files must bring both campaigns back into the
		// emptied cache.
		CrossPromotionService.restoreCachedAds();
		assertEquals(2, TestGdx.promoCache().size);
		// The image became an AnimatedImage, and the expected URL adds an encoded utm_campaign
		// naming the campaign and creative to the referrer.
		CrossPromotionService.Promo.PromoCreative creative = CrossPromotionService.pickAdForTag("game").pickCreative();
		assertTrue(creative.image instanceof AnimatedImage);
		assertEquals(Constants.SERVER_URL + "/store/blocks?referrer=utm_source%3Dgame%26utm_campaign%3Dblocks_creative_2", creative.url);
	}

	@Test
	public void pickHonoursTagsAndWeights() throws Exception {
		TestGdx.fetchPromos();
		assertEquals("blocks", CrossPromotionService.pickAdForTag("game").campaignName);
		// No fetched campaign carries the shop tag, so nothing is picked.
		assertNull(CrossPromotionService.pickAdForTag("shop"));
		int blocks = 0;
		for (int i = 0; i < 4000; i++) {
			if (CrossPromotionService.pickAdForTag("menu").campaignName.equals("blocks")) {
				blocks++;
			}
		}
		// 3000 of 4000 is three picks in four for blocks, allowing 150 either way.
		assertEquals(3000, blocks, 150);
	}

	@Test
	public void anErrorAnswerKeepsTheCachedAds() throws Exception {
		TestGdx.fetchPromos();
		HttpServer server = server();
		CountDownLatch answered = new CountDownLatch(1);
		server.createContext("/cross-promotion/", exchange -> {
			reply(exchange, 500, "{\"error\":\"down\"}".getBytes(StandardCharsets.UTF_8));
			answered.countDown();
		});
		CrossPromotionService.requestConfig();
		// The latch proves the error reply was sent; the short sleep lets the service handle it
		// before the server stops.
		assertTrue(answered.await(10, TimeUnit.SECONDS));
		Thread.sleep(300);
		server.stop(0);
		// The error answer neither empties the cache nor removes the saved config.
		assertEquals(2, TestGdx.promoCache().size);
		assertNotNull(Settings.getPreferences().getString("CrossPromotionService_PROMO_MEMORY_CONFIG", null));
	}

	@Test
	public void framesFollowTheImageListWhenTheImagesLoadOutOfOrder() throws Exception {
		HttpServer server = server();
		// Each image names the other as its second frame; the first (10 wide) is sent after the second (20 wide).
		CountDownLatch secondSent = new CountDownLatch(1);
		server.createContext("/images/", exchange -> {
			// The path tells which image is asked for; the first waits until the second has been
			// sent, plus 300 ms, so they arrive in reverse order.
			boolean first = exchange.getRequestURI().getPath().contains("first");
			if (first) {
				try {
					secondSent.await(10, TimeUnit.SECONDS);
					Thread.sleep(300);
				} catch (InterruptedException e) {
					throw new IOException(e);
				}
			}
			reply(exchange, 200, png(first ? 10 : 20));
			// Counting down after any reply releases the first image's handler, which is blocked
			// until the second has gone.
			secondSent.countDown();
		});
		CrossPromotionService.Promo promo = fetch(server, "firstDATA2_7_1_0_1END", "secondDATA2_8_1_0_0END");
		server.stop(0);
		CrossPromotionService.Promo.PromoCreative creative = promo.pickCreative();
		// 1.5 s of animation moves to the frame the creative selects; creative 7 expects the
		// 20-wide image, any other the 10-wide one.
		creative.image.act(1.5f);
		assertEquals(creative.creativeId.equals("7") ? 20 : 10,
				((TextureRegionDrawable) creative.image.getDrawable()).getRegion().getTexture().getWidth());
	}

	@Test
	public void anImageThatLoadsOnRetryGivesACreative() throws Exception {
		HttpServer server = server();
		AtomicBoolean secondUp = new AtomicBoolean();
		server.createContext("/images/", exchange -> {
			// Until secondUp is set, the second image answers 404 while the first loads.
			if (exchange.getRequestURI().getPath().contains("second") && !secondUp.get()) {
				reply(exchange, 404, "missing".getBytes(StandardCharsets.UTF_8));
			} else {
				reply(exchange, 200, png(10));
			}
		});
		fetch(server, "first", "second");
		// A new start retries the image that failed.
		secondUp.set(true);
		// Clearing and restoring acts as a new start that retries the failed image; the wait ends
		// when both images are present.
		TestGdx.promoCache().clear();
		CrossPromotionService.restoreCachedAds();
		CrossPromotionService.Promo promo = CrossPromotionService.pickWeightedAd();
		TestGdx.runUntil(() -> promo.images.size == 2);
		server.stop(0);
		// Twenty picks are checked so a null from any creative would very likely show.
		for (int i = 0; i < 20; i++) {
			assertNotNull(promo.pickCreative());
		}
	}

	/**
	 * A stand-in of the promo server on a free port, with its contexts left to the test; it
	 * answers requests side by side, so one image can wait for another.
	 */
	private static HttpServer server() throws IOException {
		TestGdx.start();
		// Port 0 lets the system choose a free port, read back after start.
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		// Pointing SERVER_URL here sends the service's requests to this server, and fetch builds
		// its image URLs from it.
		Constants.SERVER_URL = "http://localhost:" + server.getAddress().getPort();
		return server;
	}

	/**
	 * Serves a config of one campaign with the given images and fetches it.
	 */
	private static CrossPromotionService.Promo fetch(HttpServer server, String... images) throws Exception {
		StringBuilder urls = new StringBuilder();
		for (String image : images) {
			// Joins the quoted image URLs with commas into the JSON array.
			urls.append(urls.length() > 0 ? "," : "").append("\"" + Constants.SERVER_URL + "/images/" + image + ".png\"");
		}
		// One unnamed, untagged campaign with probability 1, so pickWeightedAd can only return it.
		byte[] config = ("{\"ads\":[{\"ad_probability\":1,\"target_url\":\"" + Constants.SERVER_URL + "/store\",\"images\":["
				+ urls + "]}]}").getBytes(StandardCharsets.UTF_8);
		server.createContext("/cross-promotion/", exchange -> reply(exchange, 200, config));
		TestGdx.promoCache().clear();
		CrossPromotionService.requestConfig();
		// Waits until the single campaign is cached before picking it.
		TestGdx.runUntil(() -> TestGdx.promoCache().size == 1);
		return CrossPromotionService.pickWeightedAd();
	}

	private static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
		// The length sent here must match the bytes written below.
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static byte[] png(int width) throws IOException {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A width-by-1 RGB image encoded as PNG; only its width is ever checked.
		ImageIO.write(new BufferedImage(width, 1, BufferedImage.TYPE_INT_RGB), "png", png);
		return png.toByteArray();
	}
}
