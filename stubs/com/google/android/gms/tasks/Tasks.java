// Stand-in for com.google.android.gms.tasks.Tasks (Google Play services tasks): the factories the
// Firebase stand-ins use to hand out finished tasks.
package com.google.android.gms.tasks;

/**
 * Creates finished tasks.
 */
public final class Tasks {
    private Tasks() {
    }

    public static <TResult> Task<TResult> forResult(TResult result) {
        return new Task<>(result, null);
    }

    public static <TResult> Task<TResult> forException(Exception e) {
        return new Task<>(null, e);
    }
}
