/*
 * Stand-in for com.google.android.gms.auth.api.Auth (play-services-auth), which needs Google Play
 * services on the device. This is a stand-in, not the real library.
 */
package com.google.android.gms.auth.api;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;

public final class Auth {

    /** Reads the sign-in screen's answer (see GoogleSignIn for how an account is handed in). */
    public static final GoogleSignInApi GoogleSignInApi = new GoogleSignInApi() {
        @Override
        public GoogleSignInResult getSignInResultFromIntent(Intent data) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            if (task.isSuccessful()) {
                return new GoogleSignInResult(task.getResult(), Status.RESULT_SUCCESS);
            }
            return new GoogleSignInResult(null, ((ApiException) task.getException()).getStatus());
        }
    };

    private Auth() {
    }
}
