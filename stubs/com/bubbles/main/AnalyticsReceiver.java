// Stand-in for the level-event analytics endpoint: receives CustomAnalytics' posts on this machine and prints them.
package com.bubbles.main;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.function.Consumer;

public final class AnalyticsReceiver {
	/**
	 * Answers 200 to each post and hands its record to out. Port 0 takes a free one.
	 */
	public static HttpServer start(int port, final Consumer<String> out) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", exchange -> {
			String record = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
			out.accept(record);
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8081, System.out::println);
		System.out.println("Level-event receiver on http://localhost:" + server.getAddress().getPort() + "/level-event-v1");
	}
}
