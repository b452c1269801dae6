/*
 * Static accessors over the diagnostics.properties module settings; each getter falls back to a
 * fixed default when its key is absent. The FastTest_Watcher feature toggle overrides the
 * UI-blocked period, the heap check period and the heap percentage with small values. It logs a
 * warning on each such call, so watchers fire within seconds in tests.
 */
package com.ur.polyscope.system.diagnostics.impl;

import com.ur.lang.featuretoggle.FeatureToggle;
import com.ur.lang.persist.WriteableModuleSettings;
import com.ur.util.NiceProperties;
import com.ur.util.logging.Log;

/**
* Diagnostics settings read from diagnostics.properties.
*/
public class Settings {

    private static WriteableModuleSettings settings = new WriteableModuleSettings("diagnostics.properties");

    private static NiceProperties getProperties() {
        return settings.properties();
    }

    public static int getUIBlockedInSeconds() {
        if (FeatureToggle.isActive("FastTest_Watcher")) {
            Log.warning("Using FastTest_Watcher which will report blocking Swing Threads more readily");
            return 5;
        }

        return getProperties().getInteger("uiBlockedCheckedInSecondsEvery", 60);
    }

    public static int getHeapThresholdTimeInSeconds() {
        if (FeatureToggle.isActive("FastTest_Watcher")) {
            Log.warning("Using FastTest_Watcher which will monitor threshold more rapidly");
            return 5;
        }

        return getProperties().getInteger("heapThresholdCheckInSecondsEvery", 60);
    }

    /**
     * Not read from properties: outside the toggle, the heap watcher's starting threshold is
     * always 99.5 percent of max heap.
     */
    public static double getHeapThresholdPercentage() {
        if (FeatureToggle.isActive("FastTest_Watcher")) {
            Log.warning("Using FastTest_Watcher which will monitor threshold more rapidly");
            return 50.0;
        }

        return 99.5;
    }

    /**
     * Checked by DiagnosticsBinder during bind; false leaves the UI lock dashboard action
     * unregistered.
     */
    public static boolean enableLockableUI() {
        return getProperties().getBoolean("allow.ui.lock", false);
    }

    public static boolean getUIResponsivenessMonitorEnabled() {
        return getProperties().getBoolean("uiResponsivenessMonitorEnabled", false);
    }

    public static long getUIResponsivenessMonitorThreshold() {
        return getProperties().getLong("uiResponsivenessMonitorThreshold", 300L);
    }

    public static String getUIResponsivenessMonitorOutputFile() {
        return getProperties().getProperty("uiResponsivenessMonitorOutputFile", "hang_count.csv");
    }
}
