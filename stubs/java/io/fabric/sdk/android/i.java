// Stand-in for Fabric's builder (shipped under the obfuscated name io.fabric.sdk.android.i):
// collects the context, kits and debug flag into an io.fabric.sdk.android.f.
package io.fabric.sdk.android;

import android.content.Context;

/**
 * Builds a Fabric instance.
 */
public class i {

    private final Context context;
    private p[] kits = new p[0];
    private boolean debuggable;

    public i(Context context) {
        this.context = context.getApplicationContext();
    }

    /** The kits to start. */
    public i a(p[] kits) {
        this.kits = kits;
        return this;
    }

    /** Whether the kits log what they do. */
    public i a(boolean debuggable) {
        this.debuggable = debuggable;
        return this;
    }

    /** The Fabric instance, not started yet. */
    public f a() {
        return new f(context, kits, debuggable);
    }
}
