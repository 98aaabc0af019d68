package com.games.bubble.beaver.shooter;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.net.HttpRequestBuilder;

public final class CustomAnalytics {

    /**
     * Builds a comma-separated record of game, subName, level and eventName, followed by one name,
     * type, value triple per param.
     */
    public static final class LevelEvent {
        public enum ParamType {
            /**
             * value is the number written into each param triple.
             */
            DISCRETE(0),
            CONTINUOUS(1);

            ParamType(int value) {
                this.value = value;
            }

            int value;
        }

        public LevelEvent(String eventName, String game, String subName, int level) {
            data = game + "," + subName + "," + level + "," + eventName;
        }

        /**
         * value must be non-null, because its toString is called.
         */
        public final void addParam(String name, ParamType type, Object value) {
            data += "," + name + "," + type.value + "," + value.toString();
        }

        @Override
        public final String toString() {
            return data;
        }

        String data;
    }

    /**
     * Posts the record as plain text without waiting. Non-200 responses and failures are only
     * logged; nothing is retried or passed back to the caller.
     */
    public static void send(LevelEvent levelEvent) {
        HttpRequestBuilder httpBuilder = new HttpRequestBuilder();
        httpBuilder.newRequest();
        httpBuilder.method("POST");
        httpBuilder.url(Constants.SERVER_URL + "/level-event-v1");
        httpBuilder.header("Content-Type", "text/plain");
        httpBuilder.content(levelEvent.data);
        Net.HttpRequest request = httpBuilder.build();

        Gdx.app.log("CustomAnalytics", "Sending event: " + levelEvent.data);
        Gdx.net.sendHttpRequest(request, new Net.HttpResponseListener() {
            @Override
            public final void handleHttpResponse(Net.HttpResponse httpResponse) {
                if (httpResponse.getStatus().getStatusCode() != 200) {
                    Gdx.app.log("CustomAnalytics", "Http error code:" + httpResponse.getStatus().getStatusCode());
                }
            }

            @Override
            public final void failed(Throwable t) {
                Gdx.app.log("CustomAnalytics", "Http exception:", t);
            }

            @Override
            public void cancelled() {
            }
        });
    }
}
