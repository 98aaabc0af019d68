/*
 * Holds a global TokenProvider, created on first use as one whose token is always null, and a list
 * of listeners told when a token refreshes.
 */
package com.tornefen.services;

public final class TokenService {
    public static TokenProvider tokenProvider;
    public static com.badlogic.gdx.utils.Array<TokenRefreshListener> refreshListeners;

    public static TokenProvider getTokenProvider() {
        if (tokenProvider == null) {
            tokenProvider = new TokenProvider() {
                @Override
                public String getToken() {
                    return null;
                }
            };
        }

        return tokenProvider;
    }

    public abstract static class TokenProvider {
        /**
         * Does nothing while refreshListeners is unassigned; otherwise calls every listener in
         * list order on the caller's thread.
         */
        public static void notifyTokenRefresh() {
            if (refreshListeners != null) {
                for (TokenRefreshListener listener : refreshListeners)
                    listener.onTokenRefresh();
            }
        }

        abstract public String getToken();
    }

    public interface TokenRefreshListener {
        public void onTokenRefresh();
    }
}
