/*
 * Stand-in for com.google.android.gms.auth.api.signin.GoogleSignInAccount (play-services-auth),
 * which needs Google Play services on the device. This is a stand-in, not the real library.
 *
 * A Google account as the sign-in hands it back. Nothing here makes an account up: an account
 * exists only when a caller (a start command or a test) builds one with the constructor and hands
 * it to GoogleSignIn.handInAccount.
 */
package com.google.android.gms.auth.api.signin;

import android.net.Uri;
import android.os.Bundle;

public class GoogleSignInAccount {

    private static final String KEY_PRESENT = "standin.signin.account";
    private static final String KEY_ID_TOKEN = "standin.signin.idToken";
    private static final String KEY_EMAIL = "standin.signin.email";
    private static final String KEY_DISPLAY_NAME = "standin.signin.displayName";
    private static final String KEY_PHOTO_URL = "standin.signin.photoUrl";

    private final String idToken;
    private final String email;
    private final String displayName;
    private final String photoUrl;

    /** Stand-in constructor: the account's id token, email, display name and photo url (each may be null). */
    public GoogleSignInAccount(String idToken, String email, String displayName, String photoUrl) {
        this.idToken = idToken;
        this.email = email;
        this.displayName = displayName;
        this.photoUrl = photoUrl;
    }

    public String getIdToken() {
        return idToken;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Uri getPhotoUrl() {
        return photoUrl == null ? null : Uri.parse(photoUrl);
    }

    /** Writes the account into the extras of a sign-in intent, keeping only what the options asked for. */
    void writeTo(Bundle extras, GoogleSignInOptions options) {
        extras.putBoolean(KEY_PRESENT, true);
        extras.putString(KEY_ID_TOKEN, options.isIdTokenRequested() ? idToken : null);
        extras.putString(KEY_EMAIL, options.isEmailRequested() ? email : null);
        extras.putString(KEY_DISPLAY_NAME, displayName);
        extras.putString(KEY_PHOTO_URL, photoUrl);
    }

    /** Reads an account written by writeTo; null when the extras carry none. */
    static GoogleSignInAccount readFrom(Bundle extras) {
        if (extras == null || !extras.getBoolean(KEY_PRESENT, false)) {
            return null;
        }
        return new GoogleSignInAccount(extras.getString(KEY_ID_TOKEN), extras.getString(KEY_EMAIL),
                extras.getString(KEY_DISPLAY_NAME), extras.getString(KEY_PHOTO_URL));
    }
}
