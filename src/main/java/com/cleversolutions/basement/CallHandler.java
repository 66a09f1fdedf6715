/*
 * Lets any thread run a callable on the main looper and block for its result, and checks
 * connectivity through the tracked activity.
 */
package com.cleversolutions.basement;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Runs work on the main thread.
 */
public final class CallHandler {
    private CallHandler() {
    }

    /**
     * Runs the callable on the main thread, at once when already there, and waits up to timeout
     * seconds for its result.
     */
    public static <T> T awaitMain(long timeout, Callable<T> callable) {
        FutureTask<T> task = new FutureTask<>(callable);
        // On the main thread the task runs inline, because posting it and then waiting there would
        // block the very looper that has to run it.
        if (Looper.myLooper() == Looper.getMainLooper()) task.run();
        else new Handler(Looper.getMainLooper()).post(task);
        try {
            // On timeout the posted task is not cancelled and may still run later.
            return task.get(timeout, TimeUnit.SECONDS);
        } catch (ExecutionException e) {
            Throwable cause = e.getCause();
            // Runtime exceptions from the callable reach the caller unchanged; a checked one, such
            // as an IOException, arrives wrapped in IllegalStateException.
            throw cause instanceof RuntimeException ? (RuntimeException) cause : new IllegalStateException(cause);
        } catch (InterruptedException | TimeoutException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("deprecation")
    public static boolean isNetworkConnected() {
        Context context = CASWeakActivity.get();
        // With no tracked activity it reports false, the same as having no connection.
        if (context == null) return false;
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }
}
