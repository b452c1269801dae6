/*
 * Polls Profiling.getHeapSpaceUsage on a fixed timer and triggers when used heap exceeds a
 * percentage taken from Settings. After a trigger, the threshold is raised to the reading that
 * fired it, so after clearTrigger only a strictly higher usage triggers again.
 */
package com.ur.polyscope.system.diagnostics.impl.profile;

import com.ur.polyscope.java.logger.LogFactory;
import com.ur.polyscope.java.logger.Logger;
import com.ur.polyscope.system.diagnostics.impl.SetTrigger;
import com.ur.polyscope.system.diagnostics.impl.Settings;
import com.ur.polyscope.system.diagnostics.impl.ThreadedWatcher;

import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

/**
 * Watches java heap space usage against a threshold.
 */
public class HeapThresholdWatcher extends ThreadedWatcher {
    private static final Logger LOG = LogFactory.createLogger(HeapThresholdWatcher.class);
    /**
     * Static, so every instance shares one threshold and each construction resets it from
     * Settings.
     */
    private static double heapThresholdPercentage;
    private final Profiling profiling;

    @Inject
    public HeapThresholdWatcher(Profiling profiling) {
        this(profiling, Settings.getHeapThresholdTimeInSeconds(), TimeUnit.SECONDS);
    }

    public HeapThresholdWatcher(Profiling profiling, int time, TimeUnit unit) {
        super(time, unit);
        this.profiling = profiling;
        heapThresholdPercentage = Settings.getHeapThresholdPercentage();
    }

    @Override
    protected TimerTask getProbe(ThreadedWatcher threadedWatcher) {
        return new ProbeUIThread(this, profiling);
    }

    private static class ProbeUIThread extends TimerTask {

        private final SetTrigger setTrigger;
        private final Profiling profiling;

        public ProbeUIThread(SetTrigger setTrigger, Profiling profiling) {
            this.setTrigger = setTrigger;
            this.profiling = profiling;
            LOG.info("Started JavaHeap Probe");
        }

        public void run() {
            double value = tryGetHeapValue();
            LOG.debug("JavaHeap at " + value);
            // With the threshold at 99.5, a reading of 99.7 triggers and becomes the new
            // threshold; a later 99.6 then passes silently.
            if (value > heapThresholdPercentage) {
                heapThresholdPercentage = value;
                setTrigger.trigger("Heap is at {}%", value);
            }
        }

        private double tryGetHeapValue() {
            return profiling.getHeapSpaceUsage();
        }

    }
}
