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
        httpBuilder.a();
        httpBuilder.a("POST");
        httpBuilder.b("http://analytics.example/level-event-v1");
        httpBuilder.a("Content-Type", "text/plain");
        httpBuilder.c(levelEvent.data);
        Net.HttpRequest request = httpBuilder.b();

        Gdx.app.a("CustomAnalytics", "Sending event: " + levelEvent.data);
        Gdx.net.a(request, new Net.HttpResponseListener() {
            @Override
            public final void handleHttpResponse(Net.HttpResponse httpResponse) {
                if (httpResponse.c().a != 200) {
                    Gdx.app.a("CustomAnalytics", "Http error code:" + httpResponse.c().a);
                }
            }

            @Override
            public final void failed(Throwable t) {
                Gdx.app.a("CustomAnalytics", "Http exception:", t);
            }
        });
    }
}
