package com.ur.polyscope.system.diagnostics.impl;

import com.ur.polyscope.system.diagnostics.Watcher;

import java.util.Set;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Starts the bound watchers and, every second, restarts each one that has been triggered.
 */
@Singleton
public class ApplicationDiagnosticsThread extends Thread {
    private static final long CHECK_INTERVAL_IN_MILLIS = 1000;
    private final Set<Watcher> watchers;

    /**
     * The thread starts itself, so creating it is enough to start watching.
     */
    @Inject
    public ApplicationDiagnosticsThread(Set<Watcher> watchers) {
        super(ApplicationDiagnosticsThread.class.getSimpleName());
        this.watchers = watchers;
        setDaemon(true);
        start();
    }

    @Override
    public void run() {
        for (Watcher each : watchers) {
            each.start();
        }

        while (true) {
            try {
                Thread.sleep(CHECK_INTERVAL_IN_MILLIS);
            } catch (InterruptedException e) {
                return;
            }

            for (Watcher each : watchers) {
                if (each.isTriggered()) {
                    each.clearTrigger();
                }
            }
        }
    }
}
