package com.ur.polyscope.system.diagnostics.impl.bindings;

import com.ur.dashboardserver.DashBoardAction;
import com.ur.injection.Binder;
import com.ur.injection.Builder;
import com.ur.injection.ServicesBinder;
import com.ur.polyscope.system.diagnostics.Watcher;
import com.ur.polyscope.system.diagnostics.impl.ApplicationDiagnosticsThread;
import com.ur.polyscope.system.diagnostics.impl.EventDispatchThreadHangMonitor;
import com.ur.polyscope.system.diagnostics.impl.Settings;
import com.ur.polyscope.system.diagnostics.impl.UIBlockedWatcher;
import com.ur.polyscope.system.diagnostics.impl.profile.HeapThresholdWatcher;
import com.ur.polyscope.system.diagnostics.impl.profile.LockUIThreadAction;
import com.ur.polyscope.system.diagnostics.impl.profile.ProfileAction;

import java.awt.Toolkit;

/**
 * Bindings to set up dependency injection for the Diagnostics module.
 */
public class DiagnosticsBinder implements ServicesBinder {
    /**
     * Settings are read once per bind, so the lock action and the hang monitor follow the values
     * present at that moment.
     */
    @Override
    public void bind(Binder binder) {
        // Hook up the core watchers to the "base" extension point
        binder.bindToExtensionPoint(Watcher.class, UIBlockedWatcher.class);
        binder.bindToExtensionPoint(Watcher.class, HeapThresholdWatcher.class);

        // linking the dashboard server to the system
        binder.bindToExtensionPoint(DashBoardAction.class, ProfileAction.class);

        // only bound when enabled in the settings
        if (Settings.enableLockableUI()) {
            binder.bindToExtensionPoint(DashBoardAction.class, LockUIThreadAction.class);
        }

        // Push installs the monitor as the system event queue. Each bind call pushes another one.
        if (Settings.getUIResponsivenessMonitorEnabled()) {
            // Bind the monitor here
            Toolkit.getDefaultToolkit().getSystemEventQueue().push(new EventDispatchThreadHangMonitor());
        }
    }

    /**
     * Fetching it here creates the diagnostics thread at load time instead of on first use.
     */
    @Override
    public void load(Builder builder) {
        // load this to make it ready on startup.
        builder.get(ApplicationDiagnosticsThread.class);
    }
}
