/*
 * Stand-in for com.google.android.gms.auth.api.signin.GoogleSignInApi (play-services-auth), which
 * needs Google Play services on the device. This is a stand-in, not the real library.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public interface GoogleSignInApi {

    /** The result of the sign-in screen: success with the account its data carries, else failure. */
    GoogleSignInResult getSignInResultFromIntent(Intent data);
}
