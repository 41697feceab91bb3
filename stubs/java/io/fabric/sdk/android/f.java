// Stand-in for Fabric's main class (shipped under the obfuscated name io.fabric.sdk.android.f):
// a(f) starts the instance's kits.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

/**
 * Fabric: the started kits of the application.
 */
public class f {

    private static final String TAG = "Fabric";

    private final Context context;
    private final p[] kits;
    private final boolean debuggable;

    f(Context context, p[] kits, boolean debuggable) {
        this.context = context;
        this.kits = kits;
        this.debuggable = debuggable;
    }

    /**
     * Starts the kits of the given instance and returns it.
     */
    public static f a(f fabric) {
        for (p kit : fabric.kits) {
            if (fabric.debuggable) {
                Log.d(TAG, "Starting kit " + kit.getClass().getName());
            }
            kit.onStart(fabric.context, fabric.debuggable);
        }
        return fabric;
    }
}
