// Stand-in for Fabric's kit base class (shipped under the obfuscated name io.fabric.sdk.android.p):
// a kit is started by io.fabric.sdk.android.f with the application context.
package io.fabric.sdk.android;

import android.content.Context;

/**
 * A Fabric kit.
 */
public abstract class p {

    /**
     * Starts the kit; called once per Fabric start.
     */
    protected abstract void onStart(Context context, boolean debuggable);
}
