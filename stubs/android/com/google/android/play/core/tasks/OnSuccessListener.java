/*
 * Stand-in for com.google.android.play.core.tasks.OnSuccessListener (Play Core library, which
 * needs the Play Store on the device). This is a stand-in, not the real library.
 */
package com.google.android.play.core.tasks;

public interface OnSuccessListener<ResultT> {
    void onSuccess(ResultT result);
}
