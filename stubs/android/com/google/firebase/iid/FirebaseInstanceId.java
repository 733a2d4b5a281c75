/*
 * Stand-in for com.google.firebase.iid.FirebaseInstanceId (firebase-iid), which needs Google's
 * servers. This is a stand-in, not the real library.
 *
 * The instance id and its token are generated on this device with SecureRandom the first time
 * they are asked for and stay the same afterwards: for the life of the process, and across
 * processes once FirebaseApp.initializeApp has been called (they are then kept in the shared
 * preferences file "standin_firebase_iid").
 */
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.security.SecureRandom;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private static final String PREFS = "standin_firebase_iid";

    private String id;
    private String token;

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public Task<InstanceIdResult> getInstanceId() {
        final String[] idAndToken = idAndToken();
        return Tasks.forResult(new InstanceIdResult() {
            @Override
            public String getToken() {
                return idAndToken[1];
            }
        });
    }

    private synchronized String[] idAndToken() {
        SharedPreferences prefs = prefs();
        if (id == null && prefs != null) {
            id = prefs.getString("id", null);
            token = prefs.getString("token", null);
        }
        if (id == null || token == null) {
            id = randomText(16);
            token = id + ":" + randomText(96);
        }
        if (prefs != null) {
            prefs.edit().putString("id", id).putString("token", token).apply();
        }
        return new String[]{id, token};
    }

    private static SharedPreferences prefs() {
        try {
            return FirebaseApp.getInstance().getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        } catch (IllegalStateException e) {
            return null;
        }
    }

    private static String randomText(int bytes) {
        byte[] b = new byte[bytes];
        new SecureRandom().nextBytes(b);
        return Base64.encodeToString(b, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }
}
