// Stand-in for the Crashlytics kit: when its core is enabled, starting it installs an
// uncaught-exception handler that logs the crash (android.util.Log) and hands on to the previous one.
package com.crashlytics.android;

import android.content.Context;
import android.util.Log;

import com.crashlytics.android.core.CrashlyticsCore;

import io.fabric.sdk.android.Kit;

/**
 * The crash-reporting kit.
 */
public class Crashlytics extends Kit {

    static final String TAG = "Crashlytics";

    private final CrashlyticsCore core;

    Crashlytics(CrashlyticsCore core) {
        this.core = core;
    }

    @Override
    protected void onStart(Context context, boolean debuggable) {
        if (core.isDisabled()) {
            if (debuggable) {
                Log.d(TAG, "Crash reporting is disabled");
            }
            return;
        }
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        // Unlike the Crashlytics library, which records crashes and sends reports to its service,
        // this handler only writes them to the log.
        Thread.setDefaultUncaughtExceptionHandler(new CrashLogger(context.getPackageName(), previous));
        if (debuggable) {
            Log.d(TAG, "Crash reporting started for " + context.getPackageName());
        }
    }

    /**
     * Builds the kit.
     */
    public static class Builder {

        private CrashlyticsCore core = new CrashlyticsCore.Builder().build();

        public Builder core(CrashlyticsCore core) {
            this.core = core;
            return this;
        }

        public Crashlytics build() {
            return new Crashlytics(core);
        }
    }
}
