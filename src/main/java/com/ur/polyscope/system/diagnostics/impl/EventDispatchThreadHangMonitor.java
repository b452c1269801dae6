package com.ur.polyscope.system.diagnostics.impl;

import com.ur.lang.IOUtil;
import com.ur.polyscope.java.logger.LogFactory;
import com.ur.polyscope.java.logger.Logger;
import com.ur.util.logging.Log;

import java.awt.AWTEvent;
import java.awt.EventQueue;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Event queue that times every event it dispatches and appends each one slower than the threshold
 * to the output file, as "<time>,<milliseconds>".
 */
public class EventDispatchThreadHangMonitor extends EventQueue {
    private static final Logger LOG = LogFactory.createLogger(EventDispatchThreadHangMonitor.class);
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
    private final long thresholdInMillis;
    private final String outputFile;

    /**
     * The settings are read once, when the monitor is built.
     */
    public EventDispatchThreadHangMonitor() {
        this.thresholdInMillis = Settings.getUIResponsivenessMonitorThreshold();
        this.outputFile = Settings.getUIResponsivenessMonitorOutputFile();
    }

    @Override
    protected void dispatchEvent(AWTEvent event) {
        long start = System.currentTimeMillis();
        super.dispatchEvent(event);
        long duration = System.currentTimeMillis() - start;

        if (duration > thresholdInMillis) {
            Log.warning("UI thread was unresponsive for " + duration + " ms");
            tryAppendHang(new Date(start), duration);
        }
    }

    private void tryAppendHang(Date date, long duration) {
        FileWriter writer = null;
        try {
            // Appends, and creates the file when it is missing.
            writer = new FileWriter(outputFile, true);
            writer.write(dateFormat.format(date) + "," + duration + "\n");
        } catch (IOException ioe) {
            LOG.error("Failed to write to {}", outputFile);
        } finally {
            IOUtil.close(writer);
        }
    }
}
