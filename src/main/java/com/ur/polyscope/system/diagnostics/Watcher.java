package com.ur.polyscope.system.diagnostics;

/**
 * A watcher that ApplicationDiagnosticsThread starts, and restarts once it has been triggered.
 */
public interface Watcher {
    void start();

    boolean isTriggered();

    void clearTrigger();
}
