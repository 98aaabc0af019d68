package com.games.bubble.beaver.shooter;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.net.HttpRequestBuilder;
import com.tornefen.util.ResultListener;

/**
 * Plain-text HTTP posts. The listener gets the response body, and success only for status 200.
 */
public final class Requests {
	/**
	 * Posts the lines, one per line of the body, to url.
	 */
	public static void send(final ResultListener<String> listener, String url, String... lines) {
		Net.HttpRequest request = new HttpRequestBuilder().newRequest().method("POST").url(url)
				.header("Content-Type", "text/plain").content(String.join("\n", lines)).build();
		Gdx.net.sendHttpRequest(request, new Net.HttpResponseListener() {
			@Override
			public void handleHttpResponse(Net.HttpResponse httpResponse) {
				listener.onResult(httpResponse.getResultAsString(), httpResponse.getStatus().getStatusCode() == 200);
			}

			@Override
			public void failed(Throwable t) {
				listener.onResult(null, false);
			}

			@Override
			public void cancelled() {
				listener.onResult(null, false);
			}
		});
	}
}
