/*
 * Supplies the current Firebase instance ID token, fetched from the library on each call; it can
 * be null before a token has been generated.
 */
package com.tornefen.services;

import com.google.firebase.iid.FirebaseInstanceId;

public final class FirebaseTokenProvider extends com.tornefen.services.TokenService.TokenProvider {
    @Override
    public final String getToken() {
        return FirebaseInstanceId.getInstance().getToken();
    }
}
