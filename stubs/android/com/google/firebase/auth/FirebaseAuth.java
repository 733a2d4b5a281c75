/*
 * Stand-in for com.google.firebase.auth.FirebaseAuth (firebase-auth), which needs Google's
 * servers. This is a stand-in, not the real library.
 *
 * signInWithCredential signs in the user of the Google account handed in to the stand-in sign-in
 * (GoogleSignIn.handInAccount; see that class): it succeeds only when the credential's id token is
 * that account's id token, and the user then has the account's display name, email and photo,
 * with a uid derived from the email. Any other credential fails; no user is ever made up.
 */
package com.google.firebase.auth;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    /** The signed-in user, or null. */
    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        GoogleSignInAccount account = GoogleSignIn.getHandedInAccount();
        if (credential == null || !GoogleAuthProvider.PROVIDER_ID.equals(credential.getProvider())
                || account == null || credential.getIdToken() == null
                || !credential.getIdToken().equals(account.getIdToken())) {
            return Tasks.forException(new FirebaseException("The credential matches no handed-in Google account."));
        }
        String key = account.getEmail() != null ? account.getEmail() : account.getIdToken();
        String uid = UUID.nameUUIDFromBytes(("google:" + key).getBytes(StandardCharsets.UTF_8))
                .toString().replace("-", "");
        final FirebaseUser user = new FirebaseUser(uid, account.getDisplayName(), account.getEmail(), account.getPhotoUrl());
        synchronized (this) {
            currentUser = user;
        }
        return Tasks.forResult(new AuthResult() {
        });
    }

    public synchronized void signOut() {
        currentUser = null;
    }
}
