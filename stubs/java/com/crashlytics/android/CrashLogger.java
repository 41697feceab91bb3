// Part of the Crashlytics kit stand-in: the uncaught-exception handler that logs a crash
// (android.util.Log) and hands on to the handler that was installed before it.
package com.crashlytics.android;

import android.util.Log;

/**
 * Logs each uncaught exception, then lets the previous handler deal with it.
 */
class CrashLogger implements Thread.UncaughtExceptionHandler {

    private final String packageName;
    private final Thread.UncaughtExceptionHandler previous;

    CrashLogger(String packageName, Thread.UncaughtExceptionHandler previous) {
        this.packageName = packageName;
        this.previous = previous;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        Log.e(Crashlytics.TAG, "Crash in " + packageName + " on thread " + thread.getName(), throwable);
        if (previous != null) {
            previous.uncaughtException(thread, throwable);
        }
    }
}
