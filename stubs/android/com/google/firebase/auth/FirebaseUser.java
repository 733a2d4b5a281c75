/*
 * Stand-in for com.google.firebase.auth.FirebaseUser (firebase-auth), which needs Google's
 * servers. This is a stand-in, not the real library.
 *
 * Only FirebaseAuth makes users, and only from the Google account handed in to the stand-in
 * sign-in (see com.google.android.gms.auth.api.signin.GoogleSignIn).
 */
package com.google.firebase.auth;

import android.net.Uri;

public class FirebaseUser {

    private final String uid;
    private final String displayName;
    private final String email;
    private final Uri photoUrl;

    FirebaseUser(String uid, String displayName, String email, Uri photoUrl) {
        this.uid = uid;
        this.displayName = displayName;
        this.email = email;
        this.photoUrl = photoUrl;
    }

    public String getUid() {
        return uid;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getEmail() {
        return email;
    }

    public Uri getPhotoUrl() {
        return photoUrl;
    }
}
