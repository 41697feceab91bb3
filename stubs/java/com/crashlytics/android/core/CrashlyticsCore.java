// Stand-in for Crashlytics' CrashlyticsCore: the crash-reporting core, which can be disabled; the
// Crashlytics kit reads the flag when it starts.
package com.crashlytics.android.core;

/**
 * Crash reporting settings.
 */
public class CrashlyticsCore {

    private final boolean disabled;

    CrashlyticsCore(boolean disabled) {
        this.disabled = disabled;
    }

    public boolean isDisabled() {
        return disabled;
    }

    /**
     * Builds the core.
     */
    public static class Builder {

        private boolean disabled;

        public Builder disabled(boolean disabled) {
            this.disabled = disabled;
            return this;
        }

        public CrashlyticsCore build() {
            return new CrashlyticsCore(disabled);
        }
    }
}
