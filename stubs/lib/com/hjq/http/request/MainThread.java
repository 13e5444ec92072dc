// Part of the EasyHttp stand-in: runs listener callbacks on the main looper, skipping them once the
// request's owner is destroyed.
package com.hjq.http.request;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

final class MainThread {

    private MainThread() {
    }

    /** Runs now when called on the main thread, else posts to it. */
    static void run(LifecycleOwner owner, Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runIfAlive(owner, runnable);
        } else {
            post(owner, runnable);
        }
    }

    static void post(LifecycleOwner owner, Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(() -> runIfAlive(owner, runnable));
    }

    private static void runIfAlive(LifecycleOwner owner, Runnable runnable) {
        if (owner != null && owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
            return;
        }
        runnable.run();
    }
}
