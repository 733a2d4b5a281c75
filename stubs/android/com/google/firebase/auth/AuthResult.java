/*
 * Stand-in for com.google.firebase.auth.AuthResult (firebase-auth), which needs Google's servers.
 * This is a stand-in, not the real library.
 */
package com.google.firebase.auth;

public interface AuthResult {
}
