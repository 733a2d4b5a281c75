/*
 * Stand-in for com.google.firebase.auth.GoogleAuthProvider (firebase-auth), which needs Google's
 * servers. This is a stand-in, not the real library.
 */
package com.google.firebase.auth;

public class GoogleAuthProvider {

    public static final String PROVIDER_ID = "google.com";

    private GoogleAuthProvider() {
    }

    /** A credential from a Google id token; at least one of the two must be given. */
    public static AuthCredential getCredential(String idToken, String accessToken) {
        if (idToken == null && accessToken == null) {
            throw new IllegalArgumentException("Must specify an idToken or an accessToken.");
        }
        return new AuthCredential(PROVIDER_ID, idToken);
    }
}
