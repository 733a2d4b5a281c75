/*
 * Stand-in for com.google.android.play.core.tasks.Task (Play Core library, which needs the Play
 * Store on the device). This is a stand-in, not the real library.
 *
 * An already finished task: the stand-in store answers at once. Listeners are called on the main
 * thread, after the current message, as the real ones are. forResult / forException (stand-in
 * only) make the finished task.
 */
package com.google.android.play.core.tasks;

import android.os.Handler;
import android.os.Looper;

public class Task<ResultT> {

    private final ResultT result;
    private final Exception exception;

    private Task(ResultT result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    /** Stand-in only: a task that succeeded with this result. */
    public static <ResultT> Task<ResultT> forResult(ResultT result) {
        return new Task<>(result, null);
    }

    /** Stand-in only: a task that failed with this exception. */
    public static <ResultT> Task<ResultT> forException(Exception exception) {
        return new Task<>(null, exception);
    }

    public Task<ResultT> addOnSuccessListener(final OnSuccessListener<? super ResultT> listener) {
        if (exception == null) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onSuccess(result);
                }
            });
        }
        return this;
    }

    public Task<ResultT> addOnFailureListener(final OnFailureListener listener) {
        if (exception != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onFailure(exception);
                }
            });
        }
        return this;
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
