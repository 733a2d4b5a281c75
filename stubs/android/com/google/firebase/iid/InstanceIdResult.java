/*
 * Stand-in for com.google.firebase.iid.InstanceIdResult (firebase-iid), which needs Google's
 * servers. This is a stand-in, not the real library.
 */
package com.google.firebase.iid;

public interface InstanceIdResult {

    String getToken();
}
