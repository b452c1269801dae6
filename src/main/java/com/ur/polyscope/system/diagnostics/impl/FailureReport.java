/*
 * Builds the diagnostics written when a watcher fires. create takes one time and renders every
 * live thread's stack under that time's toString header. It also renders the
 * EventNotificationService listener dump under the same header, and writes each dump to its own
 * temp .log file. getStackTraceForSwingThread and indentEachLine are public so a probe can put the
 * event-dispatch stack in its trigger message. An IOException in either write is logged and not
 * rethrown, so create does not fail its caller on I/O.
 */
package com.ur.polyscope.system.diagnostics.impl;

import com.ur.polyscope.java.logger.LogFactory;
import com.ur.polyscope.java.logger.Logger;
import com.ur.util.event.EventNotificationService;
import com.ur.util.persist.FileUtils;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Creates a failure report consisting of:
 * <p>
 *   - A thread dump
 *   - An Event Listener dump
 *
 * Each dump is written to its own temporary log file.
 */
public class FailureReport {
    private static final Logger LOG = LogFactory.createLogger(FailureReport.class);
    public static final String EVENT_LISTENERS_DUMP_FILE = "event-listeners";
    public static final String URGUI_THREAD_DUMP_FILE = "threads";
    public static final DateFormat DATE_FORMAT = new SimpleDateFormat("HH:mm:ss.SSS");

    /**
     * Simple class name of the watcher; it starts every temp file name this report writes.
     */
    private final String prefixName;

    public FailureReport(Class<?> prefixClass) {
        this.prefixName = prefixClass.getSimpleName();
    }

    void create() {
        tryPerformThreadDump();
    }

    private void tryPerformThreadDump() {
        try {
            performThreadDump();
        } catch (IOException ioe) {
            LOG.error("Failed to create thread dump");
        }
    }

    private void performThreadDump() throws IOException {
        Date date = new Date();
        String niceTimeStamp = date.toString();

        String threadDump = dumpThreads(niceTimeStamp);
        String listenersDump = niceTimeStamp + "\n" + EventNotificationService.dumpListeners();

        // Both files get the same Date, so their names carry the same stamp; if writing the
        // threads file throws, the listener file is not written.
        writeContentsToFile(threadDump, URGUI_THREAD_DUMP_FILE, date);
        writeContentsToFile(listenersDump, EVENT_LISTENERS_DUMP_FILE, date);
    }

    private void writeContentsToFile(String content, String fileName, Date date) throws IOException {
        // A clone per call, as watchers on separate timer threads may write reports at once.
        String timestamp = ((DateFormat) DATE_FORMAT.clone()).format(date);

        // createTempFile adds a random part before the suffix, so names look like
        // prefix-HH:mm:ss.SSS-threads-<random>.log and a second report in the same millisecond
        // gets a new file.
        FileUtils.writeToFile(content,
                File.createTempFile(prefixName + "-" + timestamp + "-" + fileName + "-", ".log"));
    }

    private String dumpThreads(String header) {
        String result = header + "\n";

        for (Thread each : Thread.getAllStackTraces().keySet()) {
            result += getStackTrace(each);
        }

        return result;
    }

    /**
     * Returns the first thread whose name contains AWT-EventQueue; with several such threads, the
     * pick follows the unordered key set of the map.
     */
    public String getStackTraceForSwingThread() {

        for (Thread each : Thread.getAllStackTraces().keySet()) {
            if (each.getName().contains("AWT-EventQueue")) {
                return getStackTrace(each);
            }
        }

        return "Thread not Found: AWT-EventQueue";
    }

    private String getStackTrace(Thread thread) {
        // Each block reads as a blank line, [name], then java.lang.Thread.State with the state
        // name, then one indented Class.method(File:line) per frame.
        String result = "\n[" + thread.getName() + "]\n  java.lang.Thread.State: " + thread.getState().name() + "\n";

        for (StackTraceElement each : thread.getStackTrace()) {
            result += "    " + each.getClassName() + "." + each.getMethodName() + "(" + each.getFileName() + ":" +
                    each.getLineNumber() + ")\n";
        }

        return result;
    }

    public String indentEachLine(String indentation, String textToPad) {
        String result = "";

        // split drops trailing empty pieces, so "a", newline, "b", newline with two spaces of
        // indentation gives "  a" and "  b", each ending in a newline; an empty input still yields
        // one indented empty line.
        for (String each : textToPad.split("\n")) {
            result += (indentation + each + "\n");
        }
        return result;
    }

}
