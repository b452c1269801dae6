/*
 * Gathers a one-line snapshot of PolyScope process memory, heap percent, thread count, event
 * listener count and unhandled robot events; on request it also measures the memory of named
 * processes. Process figures come from shell pipelines: ps finds a PID, then top runs five times
 * in batch mode, and its output is parsed and averaged. The two main PIDs are resolved once in the
 * constructor and reused by every later asString call, which refreshes the fields and then formats
 * them.
 */
package com.ur.polyscope.system.diagnostics.impl.profile;

import com.ur.lang.IOUtil;
import com.ur.lang.PrimitiveUtils;
import com.ur.monitor.RobotState;
import com.ur.util.event.EventNotificationService;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.management.ManagementFactory;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.inject.Singleton;

import org.jsoup.helper.StringUtil;

/**
Collects memory, thread, listener and message statistics for PolyScope, the controller and named daemons.
*/
@Singleton
public class Profiling {

    /**
     * Only the first line is kept, so one or several matches give a bare PID such as "1234".
     */
    private static final String POLYSCOPE_PID_COMMAND =
            "ps aux | grep felix | grep -v grep | grep -v felix-cache | awk '{print $2}'";
    /**
     * Same pipeline as the PolyScope one, matching the URControl process; the constructor likewise
     * keeps only its first line.
     */
    private static final String CONTROLLER_PID_COMMAND =
            "ps aux | grep URControl | grep -v grep | awk '{print $2}'";

    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

    private String pidPolyScope;
    private String pidController;

    private int threadCount;
    private double memoryUsagePolyScope;
    private double memoryUsageController;
    private double heapSpace;
    private int listeners;
    private int unhandledMessages;

    public Profiling() {
        // A failed or empty command gives an empty string, and splitting it yields one empty
        // element, so the field is never null.
        this.pidPolyScope = tryToExecuteCommand("/bin/sh", "-c", POLYSCOPE_PID_COMMAND).split("\n")[0];
        this.pidController = tryToExecuteCommand("/bin/sh", "-c", CONTROLLER_PID_COMMAND).split("\n")[0];
    }

    /**
     * Refreshes every field that output formats; asString calls it first so each snapshot reflects
     * the moment of the request.
     */
    private void extractDataFromActiveProcesses() {
        memoryUsagePolyScope = parseMem(pidPolyScope);
        memoryUsageController = parseMem(pidController);
        threadCount = ManagementFactory.getThreadMXBean().getThreadCount();
        heapSpace = getHeapSpaceUsage();
        listeners = EventNotificationService.listenerCount();
        unhandledMessages = RobotState.getUnhandledEventsCount();
    }

    /**
     * Used share of the max heap. freeMemory covers only the committed heap, so used is committed
     * less free: max 1000 MB with 400 MB committed and 150 MB free gives 25.0.
     */
    protected double getHeapSpaceUsage() {
        Runtime runtime = Runtime.getRuntime();

        return (double) (runtime.totalMemory() - runtime.freeMemory()) / runtime.maxMemory() * 100;
    }

    private String getTopCommand(String pid) {
        // Batch mode, five iterations 0.2 seconds apart, limited to one PID, so the output has
        // five header lines, each followed by that process's row.
        return "top -p " + pid + " -b -n 5 -d 0.2";
    }

    // Collects the idx-th non-empty column of the line following each "%CPU" header in the top output
    private List<String> parseTop(String top, int idx) {
        List<String> result = new ArrayList<String>();

        // Each occurrence of %CPU marks a column header line, and the line after it is the process
        // row; a header with nothing after it on the next line is skipped.
        for (int headerIndex = top.indexOf("%CPU"); headerIndex >= 0; headerIndex = top.indexOf("%CPU", headerIndex + 1)) {
            String line = top.substring(headerIndex);
            int newlineIndex = line.indexOf("\n");
            if (newlineIndex >= 0) {
                line = line.substring(newlineIndex + 1);
                newlineIndex = line.indexOf("\n");
                if (newlineIndex < 0) {
                    newlineIndex = line.length();
                }
                line = line.substring(0, newlineIndex).trim();
                // Splitting on single spaces leaves empty tokens where top pads columns, so only
                // non-empty tokens are counted, starting at 1.
                String[] split = line.split(" ");
                int fieldCount = 0;
                for (String token : split) {
                    if (!"".equals(token)) {
                        fieldCount++;
                        if (fieldCount == idx) {
                            result.add(token);
                            break;
                        }
                    }
                }
            }
        }

        return result;
    }

    /**
     * Column 10 is %MEM in top's default layout; the value is averaged across the five iterations.
     */
    private double parseMem(String pid) {
        String top = tryToExecuteCommand(getTopCommand(pid));
        return averageValue(top, 10);
    }

    /**
     * Readings 1.0, 1.2, 1.1, 1.3 and 1.4 average to 1.2. An unparsable token counts as 0.0 but
     * still adds to the divisor, and no rows at all gives 0.0.
     */
    private double averageValue(String top, int idx) {
        List<String> values = parseTop(top, idx);

        if (values.size() == 0) {
            return 0.0;
        }

        double sum = 0.0;

        for (String value : values) {
            sum += PrimitiveUtils.parseDouble(value, 0.0);
        }

        return sum / values.size();
    }

    /**
     * A single string goes to exec(String), which splits on whitespace and runs no shell, so
     * pipelines are passed as /bin/sh -c arrays. Any IOException returns an empty string, even if
     * some lines were already read.
     */
    private String tryToExecuteCommand(String... command) {
        Process process = null;
        BufferedReader input = null;
        String result = "";

        try {
            if (command.length == 1) {
                process = Runtime.getRuntime().exec(command[0]);
            } else {
                process = Runtime.getRuntime().exec(command);
            }

            input = new BufferedReader(new InputStreamReader(process.getInputStream()));

            result = getAllLines(input);
        } catch (IOException e) {
            return result;
        } finally {
            IOUtil.close(input);
            IOUtil.close(process);
        }

        return result;
    }

    /**
     * Adds a newline after every line, including the last, so parseTop sees each row terminated.
     */
    private String getAllLines(BufferedReader input) throws IOException {
        String result = "";
        String line;

        while ((line = input.readLine()) != null) {
            result += line + "\n";
        }

        return result;
    }

    public String asString(boolean csvOutput) {
        extractDataFromActiveProcesses();
        return csvOutput ? toCSV() : toHumanReadable();
    }

    private String toHumanReadable() {
        // Mem(poly) prints the top %MEM average, then the Java heap percent to one decimal; the
        // CSV form keeps the same seven values in the same order without labels.
        return output("Time: %s, Thr: %s, Mem(poly): %s/%4.1f, Lstns: %s, Msg: %s, Mem(ctrl): %s");
    }

    private String toCSV() {
        return output("%s, %s, %s, %s, %s, %s, %s");
    }

    private String output(String format) {
        return String.format(
                format,
                dateFormat.format(new Date()),
                threadCount,
                memoryUsagePolyScope,
                heapSpace,
                listeners,
                unhandledMessages,
                memoryUsageController);
    }

    /**
     * The timestamp comes first, then one entry per daemon in input order. In CSV each entry adds
     * two fields, so [a, b] with b missing gives time,a,0.5,b not found,-1.0.
     */
    public String profileDaemons(String[] daemons, boolean csvOutput) {
        List<String> values = new ArrayList<String>();

        values.add(dateFormat.format(new Date()));

        for (DaemonProfile daemonProfile : doDaemonProfiling(daemons)) {
            values.add(csvOutput ? daemonProfile.toCSV() : daemonProfile.toString());
        }

        return StringUtil.join(values, csvOutput ? "," : "\n");
    }

    /**
     * Each daemon is looked up on its own thread so the ps and top runs overlap. The list is
     * synchronized because those threads add to it at once, and all threads are joined before
     * sorting by input position.
     */
    private List<DaemonProfile> doDaemonProfiling(String[] daemons) {
        ArrayList<Thread> threads = new ArrayList<Thread>();
        final List<DaemonProfile> daemonProfiles = Collections.synchronizedList(new ArrayList<DaemonProfile>());

        int i = 0;
        for (final String daemon : daemons) {
            i++;
            final Integer ordering = i;
            Thread thread = new Thread(new Runnable() {
                public void run() {
                    // single-quote the name so the shell treats it as a literal grep pattern
                    String quotedDaemon = "'" + daemon.replace("'", "'\\''") + "'";

                    // A name like it's becomes 'it'\''s', which closes the quote, adds an escaped
                    // quote and reopens it.
                    String pid = tryToExecuteCommand(
                            "/bin/sh",
                            "-c",
                            "ps aux | grep " + quotedDaemon + " | grep -v grep | grep -v bash | awk '{print $2}'")
                            .split("\n")[0];

                    // No matching process gives an empty PID, which is recorded as "<name> not
                    // found" with memory -1.
                    if (!"".equals(pid)) {
                        String top = tryToExecuteCommand(getTopCommand(pid));
                        double mem = averageValue(top, 10);

                        daemonProfiles.add(new DaemonProfile(ordering, daemon, mem));
                    } else {
                        daemonProfiles.add(new DaemonProfile(ordering, daemon + " not found", -1));
                    }
                }
            });

            thread.start();
            threads.add(thread);
        }

        for (Thread thread : threads) {
            try {
                thread.join();
            } catch (InterruptedException ignore) {
            }
        }

        Collections.sort(daemonProfiles);
        return daemonProfiles;
    }

    /**
     * Orders only by input position.
     */
    private static class DaemonProfile implements Comparable<DaemonProfile> {
        private double mem;
        private final Integer ordering;
        private String daemon;

        public DaemonProfile(Integer ordering, String daemon, double mem) {
            this.ordering = ordering;
            this.daemon = daemon;
            this.mem = mem;
        }

        @Override
        public String toString() {
            // Name left-aligned to 12 characters, then memory to one decimal, e.g. "a" padded to
            // 12 columns followed by ": MEM: 0.5".
            return String.format("%-12s: MEM:%4.1f", daemon, mem);
        }

        public String toCSV() {
            return String.format("%s,%s", daemon, mem);
        }

        public int compareTo(DaemonProfile o) {
            return ordering.compareTo(o.ordering);
        }
    }
}
