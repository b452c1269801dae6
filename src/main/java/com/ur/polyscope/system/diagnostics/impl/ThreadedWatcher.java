/*
 * Base for watchers that run a subclass probe on a java.util.Timer at a fixed period. The probe
 * calls trigger, which logs at fatal, cancels the timer so probing stops, writes a FailureReport
 * named after the subclass and sets the triggered flag. clearTrigger resets the flag and restarts
 * with a fresh timer and a fresh probe.
 */
package com.ur.polyscope.system.diagnostics.impl;

import com.ur.polyscope.java.logger.LogFactory;
import com.ur.polyscope.java.logger.Logger;
import com.ur.polyscope.system.diagnostics.Watcher;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

/**
 * Abstract watcher that runs a probe on a fixed-rate timer; when triggered it stops and writes a failure report.
 */
public abstract class ThreadedWatcher implements Watcher, SetTrigger {
    private static final Logger LOG = LogFactory.createLogger(ThreadedWatcher.class);
    private Timer timer;
    private final long timeInMillis;
    private final FailureReport failureReport;
    private boolean triggered;

    public ThreadedWatcher(int time, TimeUnit unit) {
        this.timeInMillis = unit.toMillis(time);
        this.failureReport = new FailureReport(getClass());
    }

    public void start() {
        timer = new Timer();
        // The initial delay equals the period, so with 60 seconds the first probe runs 60000 ms
        // after start; each start builds a new Timer and asks the subclass for a new probe.
        timer.scheduleAtFixedRate(getProbe(this), timeInMillis, timeInMillis);
    }

    protected abstract TimerTask getProbe(ThreadedWatcher threadedWatcher);

    public void stop() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    public boolean isStopped() {
        return timer == null;
    }

    public boolean isTriggered() {
        return triggered;
    }

    public void clearTrigger() {
        triggered = false;
        start();
    }

    public void trigger(String message, Object... values) {
        LOG.fatal(message, values);
        try {
            stop();
            failureReport.create();
        } finally {
            // Set in finally so the watcher reads as triggered even if writing the report throws.
            triggered = true;
        }
    }
}
