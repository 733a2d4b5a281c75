/*
 * Stand-in for com.google.android.gms.auth.api.signin.GoogleSignInResult (play-services-auth),
 * which needs Google Play services on the device. This is a stand-in, not the real library.
 */
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Status;

public class GoogleSignInResult {

    private final GoogleSignInAccount account;
    private final Status status;

    public GoogleSignInResult(GoogleSignInAccount account, Status status) {
        this.account = account;
        this.status = status;
    }

    public boolean isSuccess() {
        return status.isSuccess();
    }

    /** The signed-in account; null when the sign-in failed. */
    public GoogleSignInAccount getSignInAccount() {
        return account;
    }
}
