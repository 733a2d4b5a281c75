/*
 * Stand-in for com.google.android.gms.auth.api.signin.GoogleSignIn (play-services-auth), which
 * needs Google Play services and Google's servers. This is a stand-in, not the real library.
 *
 * How an account is handed in: the caller (a start command or a test) builds
 *     new GoogleSignInAccount(idToken, email, displayName, photoUrl)
 * and calls GoogleSignIn.handInAccount(account) before the user taps sign-in. Nothing else ever
 * creates an account.
 *  - GoogleSignInClient.getSignInIntent() returns an intent that carries the account handed in at
 *    that moment (only the parts the options request), or no account when none was handed in.
 *  - The stand-in sign-in screen answers with that same intent as its result data. Under
 *    Robolectric a test does:
 *        Intent signIn = shadowOf(activity).getNextStartedActivityForResult().intent;
 *        shadowOf(activity).receiveResult(signIn, Activity.RESULT_OK, signIn);
 *  - Auth.GoogleSignInApi.getSignInResultFromIntent(data) succeeds with the account the data
 *    carries and fails (status SIGN_IN_FAILED) when data is null or carries no account.
 *  - FirebaseAuth.signInWithCredential accepts a Google credential only when its id token is the
 *    token of the handed-in account (getHandedInAccount).
 * handInAccount(null) withdraws the account.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {

    /** Status code the real library uses for a failed sign-in. */
    static final int SIGN_IN_FAILED = 12500;

    private static GoogleSignInAccount handedInAccount;

    private GoogleSignIn() {
    }

    /** Stand-in hook: the account that the next sign-in answers with (null: none, sign-in fails). */
    public static synchronized void handInAccount(GoogleSignInAccount account) {
        handedInAccount = account;
    }

    /** Stand-in hook: the account handed in, or null. */
    public static synchronized GoogleSignInAccount getHandedInAccount() {
        return handedInAccount;
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity, options);
    }

    /** The account carried by a sign-in result intent, or a failed task when it carries none. */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        GoogleSignInAccount account = data == null ? null : GoogleSignInAccount.readFrom(data.getExtras());
        if (account == null) {
            return Tasks.forException(new ApiException(new Status(SIGN_IN_FAILED, "No account handed in")));
        }
        return Tasks.forResult(account);
    }
}
