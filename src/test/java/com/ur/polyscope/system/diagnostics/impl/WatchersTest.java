/*
 * Each test builds one watcher, gives it alone to a new ApplicationDiagnosticsThread, which starts
 * itself and then the watcher, and then blocks the Swing thread or waits. It passes when the
 * number of new report files in java.io.tmpdir, counted by name prefix against a count taken
 * first, matches. Both fields are shared with stopWatching, so every test has to set them.
 */
package com.ur.polyscope.system.diagnostics.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.ur.polyscope.system.diagnostics.Watcher;
import com.ur.polyscope.system.diagnostics.impl.profile.HeapThresholdWatcher;
import com.ur.polyscope.system.diagnostics.impl.profile.Profiling;
import com.ur.swing.SwingUtil;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;

/**
 * The watchers as DiagnosticsBinder binds them, started by ApplicationDiagnosticsThread.
 */
public class WatchersTest {
    private ApplicationDiagnosticsThread diagnosticsThread;
    private ThreadedWatcher watcher;

    @After
    public void stopWatching() {
        // The diagnostics thread returns from run when its sleep is interrupted, so this ends its
        // loop at the next check.
        diagnosticsThread.interrupt();
        watcher.stop();
    }

    @Test
    public void uiBlockedReportsOncePerEpisodeAndWatchesAgain() throws Exception {
        // The temporary folder may already hold reports from earlier runs, so only the difference
        // is asserted.
        int before = reportFiles("UIBlockedWatcher-");
        watcher = new UIBlockedWatcher(100, TimeUnit.MILLISECONDS);
        diagnosticsThread = new ApplicationDiagnosticsThread(Collections.<Watcher>singleton(watcher));

        blockSwingThread(1500);
        // 1100 ms covers at least one of the thread's 1000 ms checks, which clears the trigger
        // before the asserts run.
        Thread.sleep(1100);
        assertEquals(2, reportFiles("UIBlockedWatcher-") - before);
        assertFalse(watcher.isTriggered());
        assertFalse(watcher.isStopped());

        blockSwingThread(1500);
        // No wait follows this second block, so a total of four shows that the cleared watcher
        // reports again without restarting the thread.
        assertEquals(4, reportFiles("UIBlockedWatcher-") - before);
    }

    @Test
    public void heapReportNeedsReadingAboveLastReport() throws Exception {
        int before = reportFiles("HeapThresholdWatcher-");
        final LinkedList<Double> readings = new LinkedList<Double>(Arrays.asList(99.6, 99.8, 99.7));
        watcher = new HeapThresholdWatcher(new Profiling() {
            @Override
            protected double getHeapSpaceUsage() {
                // poll hands out 99.6, 99.8 and 99.7 in that order and removes each one, then the
                // empty list gives 0.0 on every later call.
                return readings.isEmpty() ? 0.0 : readings.poll();
            }
        }, 100, TimeUnit.MILLISECONDS);
        diagnosticsThread = new ApplicationDiagnosticsThread(Collections.<Watcher>singleton(watcher));

        // 3500 ms spans three of the diagnostics thread's 1000 ms checks.
        Thread.sleep(3500);
        assertEquals(4, reportFiles("HeapThresholdWatcher-") - before);
    }

    @Test
    public void heapWatcherLeavesOutUncommittedHeap() throws Exception {
        int before = reportFiles("HeapThresholdWatcher-");
        System.setProperty("FastTest_Watcher", "true");
        try {
            watcher = new HeapThresholdWatcher(new Profiling(), 100, TimeUnit.MILLISECONDS);
        } finally {
            // The property is set only around construction, and cleared in finally so that later
            // tests do not see it.
            System.clearProperty("FastTest_Watcher");
        }
        diagnosticsThread = new ApplicationDiagnosticsThread(Collections.<Watcher>singleton(watcher));

        Thread.sleep(1000);
        assertEquals(0, reportFiles("HeapThresholdWatcher-") - before);
    }

    private static void blockSwingThread(final long millis) throws Exception {
        SwingUtil.invokeLater(new Runnable() {
            public void run() {
                try {
                    Thread.sleep(millis);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }).get();
    }

    private static int reportFiles(String prefix) {
        int count = 0;
        for (File each : new File(System.getProperty("java.io.tmpdir")).listFiles()) {
            if (each.getName().startsWith(prefix) && each.getName().endsWith(".log")) {
                count++;
            }
        }
        return count;
    }
}
