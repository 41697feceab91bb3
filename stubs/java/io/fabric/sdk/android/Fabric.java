// Stand-in for Fabric's main class, io.fabric.sdk.android.Fabric, and its Builder: with(Fabric) starts
// the instance's kits.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

/**
 * Fabric: the started kits of the application.
 */
public class Fabric {

    private static final String TAG = "Fabric";

    private final Context context;
    private final Kit[] kits;
    private final boolean debuggable;

    Fabric(Context context, Kit[] kits, boolean debuggable) {
        this.context = context;
        this.kits = kits;
        this.debuggable = debuggable;
    }

    /**
     * Starts the kits of the given instance and returns it.
     */
    public static Fabric with(Fabric fabric) {
        // Kits start synchronously on the calling thread on every call; the real Fabric keeps one
        // singleton and initializes kits on background threads.
        for (Kit kit : fabric.kits) {
            if (fabric.debuggable) {
                Log.d(TAG, "Starting kit " + kit.getClass().getName());
            }
            kit.onStart(fabric.context, fabric.debuggable);
        }
        return fabric;
    }

    /**
     * Builds a Fabric instance.
     */
    public static class Builder {

        private final Context context;
        private Kit[] kits = new Kit[0];
        private boolean debuggable;

        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        /** The kits to start. */
        public Builder kits(Kit... kits) {
            this.kits = kits;
            return this;
        }

        /** Whether the kits log what they do. */
        public Builder debuggable(boolean debuggable) {
            this.debuggable = debuggable;
            return this;
        }

        /** The Fabric instance, not started yet. */
        public Fabric build() {
            return new Fabric(context, kits, debuggable);
        }
    }
}
