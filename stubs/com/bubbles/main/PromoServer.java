// Stand-in for the cross-promotion server: serves a config of two campaigns, their placeholder images and store pages on this machine.
package com.bubbles.main;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import javax.imageio.ImageIO;

/**
 * "bubbles" (weight 1, tag "menu") shows one still image; "blocks" (weight 3, tags "menu" and
 * "game") plays the two tiles of its image. The creative data sits between DATA and END in the
 * image URLs, as CrossPromotionService reads it. The answers are made before the server starts,
 * so each request is only a write.
 */
public final class PromoServer {
	/**
	 * Port 0 takes a free one; the server's address is then read from the returned server.
	 */
	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		String base = "http://localhost:" + server.getAddress().getPort();
		final byte[] config = ("{\"cache_time\":86400000,\"ads\":["
				+ campaign(base, "bubbles", 1, "\"menu\"", "DATA2_1_10_0END")
				+ "," + campaign(base, "blocks", 3, "\"menu\",\"game\"", "DATA1_2_4_2_150_150END") + "]}").getBytes(StandardCharsets.UTF_8);
		// 300x150: blue for bubbles; red and green halves, the two tiles, for blocks.
		final byte[] bubbles = png(0x3366cc, 0x3366cc);
		final byte[] blocks = png(0xcc3333, 0x33aa33);
		server.createContext("/cross-promotion/", exchange -> reply(exchange, "application/json", config));
		server.createContext("/images/", exchange -> reply(exchange, "image/png",
				exchange.getRequestURI().getPath().startsWith("/images/blocks") ? blocks : bubbles));
		server.createContext("/store/", exchange -> reply(exchange, "text/plain",
				("Store page of the promo stand-in: " + exchange.getRequestURI()).getBytes(StandardCharsets.UTF_8)));
		server.start();
		return server;
	}

	private static String campaign(String base, String name, int weight, String tags, String data) {
		return "{\"campaign_name\":\"" + name + "\",\"ad_probability\":" + weight + ",\"tags\":[" + tags + "]"
				+ ",\"target_url\":\"" + base + "/store/" + name + "?referrer=utm_source%3Dgame\""
				+ ",\"images\":[\"" + base + "/images/" + name + data + ".png\"]}";
	}

	private static byte[] png(int left, int right) throws IOException {
		BufferedImage image = new BufferedImage(300, 150, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 300; x++) {
			for (int y = 0; y < 150; y++) {
				image.setRGB(x, y, x < 150 ? left : right);
			}
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		return png.toByteArray();
	}

	private static void reply(HttpExchange exchange, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	public static void main(String[] args) throws IOException {
		HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("Promo stand-in on http://localhost:" + server.getAddress().getPort());
	}
}
