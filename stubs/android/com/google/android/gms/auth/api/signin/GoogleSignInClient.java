/*
 * Stand-in for com.google.android.gms.auth.api.signin.GoogleSignInClient (play-services-auth),
 * which needs Google Play services on the device. This is a stand-in, not the real library.
 *
 * getSignInIntent() carries the account handed in through GoogleSignIn.handInAccount (see the
 * class comment of GoogleSignIn for the whole hand-in flow).
 */
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class GoogleSignInClient {

    /** Action of the stand-in sign-in intent. */
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.api.signin.STANDIN_SIGN_IN";

    private final Context context;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Context context, GoogleSignInOptions options) {
        this.context = context;
        this.options = options;
    }

    public Intent getSignInIntent() {
        Intent intent = new Intent(ACTION_SIGN_IN);
        intent.setPackage(context.getPackageName());
        GoogleSignInAccount account = GoogleSignIn.getHandedInAccount();
        if (account != null) {
            Bundle extras = new Bundle();
            account.writeTo(extras, options);
            intent.putExtras(extras);
        }
        return intent;
    }
}
