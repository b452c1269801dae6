/*
 * Detects a stalled Swing event thread. The probe posts a no-op task through SwingUtil.invokeLater
 * and, on each timer tick, checks whether that task has run. A finished task means the UI is
 * responsive, and a new task is posted. An unfinished one fires trigger once, with the indented
 * event-queue thread stack in the message.
 */
package com.ur.polyscope.system.diagnostics.impl;

import com.ur.polyscope.java.logger.LogFactory;
import com.ur.polyscope.java.logger.Logger;
import com.ur.swing.SwingUtil;

import java.util.TimerTask;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

public class UIBlockedWatcher extends ThreadedWatcher {
    private static final Logger LOG = LogFactory.createLogger(UIBlockedWatcher.class);
    /**
     * Static, so it is shared by every instance and probe and survives clearTrigger. A restart
     * while the UI is still stuck only logs debug until a posted task completes. Only the injected
     * constructor resets it.
     */
    private static boolean uiStillBlocked;

    @Inject
    public UIBlockedWatcher() {
        super(Settings.getUIBlockedInSeconds(), TimeUnit.SECONDS);
        uiStillBlocked = false;
    }
    public UIBlockedWatcher(int time, TimeUnit unit) {
        super(time, unit);
    }

    @Override
    protected TimerTask getProbe(ThreadedWatcher threadedWatcher) {
        return new ProbeUIThread(this);
    }

    private static class ProbeUIThread extends TimerTask {

        private final SetTrigger setTrigger;

        /**
         * Posted when the probe is built, so the event thread has one full period to run it before
         * the first check.
         */
        FutureTask futureProbe = createNextProbe();

        public ProbeUIThread(SetTrigger setTrigger) {
            this.setTrigger = setTrigger;
            LOG.info("Started Swing Probe");
        }

        public void run() {
            if (futureProbe.isDone()) {
                uiStillBlocked = false;
                futureProbe = createNextProbe();
            } else if (!uiStillBlocked) {
                uiStillBlocked = true;
                setTrigger.trigger("UI has been blocked\n: {}", awtStackTrace());
            } else {
                LOG.debug("UI still locked");
            }
        }

        private static FutureTask<Runnable> createNextProbe() {
            return SwingUtil.invokeLater(new ExecutionProbe());
        }

        private String awtStackTrace() {
            FailureReport report = new FailureReport(getClass());
            return report.indentEachLine("    ", report.getStackTraceForSwingThread().trim());
        }
    }

    private static class ExecutionProbe implements Runnable {
        public void run() {
            LOG.debug("Probing UI Thread");
        }
    }
}
