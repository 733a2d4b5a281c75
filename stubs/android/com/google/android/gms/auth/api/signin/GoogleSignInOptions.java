/*
 * Stand-in for com.google.android.gms.auth.api.signin.GoogleSignInOptions (play-services-auth),
 * which needs Google Play services on the device. This is a stand-in, not the real library.
 *
 * Records what the sign-in asks for: an id token for a server client id, and the email. The
 * stand-in sign-in hands back only those parts of the account (see GoogleSignInAccount).
 */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {

    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(null, false);

    private final String serverClientId;
    private final boolean requestEmail;

    private GoogleSignInOptions(String serverClientId, boolean requestEmail) {
        this.serverClientId = serverClientId;
        this.requestEmail = requestEmail;
    }

    boolean isIdTokenRequested() {
        return serverClientId != null;
    }

    boolean isEmailRequested() {
        return requestEmail;
    }

    public static final class Builder {
        private String serverClientId;
        private boolean requestEmail;

        public Builder(GoogleSignInOptions options) {
            this.serverClientId = options.serverClientId;
            this.requestEmail = options.requestEmail;
        }

        public Builder requestIdToken(String serverClientId) {
            if (serverClientId == null || serverClientId.isEmpty()) {
                throw new IllegalArgumentException("serverClientId must not be empty");
            }
            this.serverClientId = serverClientId;
            return this;
        }

        public Builder requestEmail() {
            this.requestEmail = true;
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(serverClientId, requestEmail);
        }
    }
}
