/*
 * Stand-in for com.google.firebase.auth.AuthCredential (firebase-auth), which needs Google's
 * servers. This is a stand-in, not the real library.
 *
 * A Google credential: the id token the Google sign-in handed back.
 */
package com.google.firebase.auth;

public class AuthCredential {

    private final String provider;
    private final String idToken;

    AuthCredential(String provider, String idToken) {
        this.provider = provider;
        this.idToken = idToken;
    }

    public String getProvider() {
        return provider;
    }

    String getIdToken() {
        return idToken;
    }
}
