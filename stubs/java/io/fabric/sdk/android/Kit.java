// Stand-in for Fabric's kit base class, io.fabric.sdk.android.Kit: a kit is started by
// io.fabric.sdk.android.Fabric with the application context.
package io.fabric.sdk.android;

import android.content.Context;

/**
 * A Fabric kit.
 */
public abstract class Kit {

    /**
     * Starts the kit; called once per Fabric start.
     */
    protected abstract void onStart(Context context, boolean debuggable);
}
