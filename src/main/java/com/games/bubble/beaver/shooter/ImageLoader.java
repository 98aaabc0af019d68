package com.games.bubble.beaver.shooter;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.net.HttpRequestBuilder;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.tornefen.util.ResultListener;

/**
 * Downloads an image into a Pixmap. The listener is called on the render thread, with false and
 * null when the request fails or the data is not an image.
 */
public final class ImageLoader {
	public static void load(String url, final ResultListener<Pixmap> listener) {
		Net.HttpRequest request = new HttpRequestBuilder().newRequest().method("GET").url(url).build();
		Gdx.net.sendHttpRequest(request, new Net.HttpResponseListener() {
			@Override
			public void handleHttpResponse(Net.HttpResponse httpResponse) {
				byte[] bytes = httpResponse.getResult();
				try {
					deliver(listener, new Pixmap(bytes, 0, bytes.length), true);
				} catch (GdxRuntimeException e) {
					deliver(listener, null, false);
				}
			}

			@Override
			public void failed(Throwable t) {
				deliver(listener, null, false);
			}

			@Override
			public void cancelled() {
				deliver(listener, null, false);
			}
		});
	}

	private static void deliver(final ResultListener<Pixmap> listener, final Pixmap pixmap, final boolean success) {
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				listener.onResult(pixmap, success);
			}
		});
	}
}
