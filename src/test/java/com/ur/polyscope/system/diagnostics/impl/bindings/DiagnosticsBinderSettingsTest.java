/*
 * Each test writes diagnostics.properties to a fresh temporary folder, points module.settings.dir
 * at it and runs DiagnosticsBinder.bind with a Binder that records every implementation class. It
 * then checks the recorded classes and the system event queue. clearSettings removes the property
 * so that later settings are read from the working directory again.
 */
package com.ur.polyscope.system.diagnostics.impl.bindings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ur.injection.Binder;
import com.ur.polyscope.system.diagnostics.impl.EventDispatchThreadHangMonitor;
import com.ur.polyscope.system.diagnostics.impl.profile.LockUIThreadAction;
import com.ur.swing.SwingUtil;

import java.awt.EventQueue;
import java.awt.Toolkit;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The lock action and the hang monitor follow diagnostics.properties at bind.
 */
public class DiagnosticsBinderSettingsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * JUnit creates a new instance for each test, so this list starts empty every time.
     */
    private final List<Class<?>> bound = new ArrayList<Class<?>>();

    @After
    public void clearSettings() {
        System.clearProperty("module.settings.dir");
    }

    @Test
    public void settingsOnBindLockActionAndMonitorRecordsSlowEvents() throws Exception {
        File hangs = new File(folder.getRoot(), "hangs.csv");
        // The threshold is 500 ms and the hang file is inside the temporary folder, so each test
        // reads only its own records.
        bind("allow.ui.lock=true\nuiResponsivenessMonitorEnabled=true\nuiResponsivenessMonitorThreshold=500\n"
                + "uiResponsivenessMonitorOutputFile=" + hangs.getPath() + "\n");
        assertTrue(bound.contains(LockUIThreadAction.class));
        assertTrue(Toolkit.getDefaultToolkit().getSystemEventQueue() instanceof EventDispatchThreadHangMonitor);

        LockUIThreadAction action = new LockUIThreadAction();
        assertEquals("Not a whole number of seconds: abc", action.execute("lock ui abc"));
        assertEquals("UI thread locked for 1 seconds", action.execute("lock ui 1"));
        // The 1 s sleep is timed as one event taking at least 1000 ms, which is above the 500 ms
        // threshold, so it is written as one line.
        waitForSwingThread();

        List<String> lines = Files.readAllLines(hangs.toPath(), StandardCharsets.UTF_8);
        // The empty task used for waiting is far below 500 ms, so exactly one line is expected.
        assertEquals(lines.toString(), 1, lines.size());
        // The duration part matches four digits starting with 1, that is 1000 to 1999 ms.
        assertTrue(lines.get(0), lines.get(0).matches("\\d{4}-\\d\\d-\\d\\dT\\d\\d:\\d\\d:\\d\\d,1\\d\\d\\d"));
    }

    @Test
    public void settingsOffLeaveActionUnboundAndQueueAsItWas() throws Exception {
        EventQueue queue = Toolkit.getDefaultToolkit().getSystemEventQueue();
        // An empty file gives no keys, so the binder falls back to its defaults, which this test
        // expects to leave the action unbound and the queue unchanged.
        bind("");

        assertFalse(bound.contains(LockUIThreadAction.class));
        // assertSame compares identity, so any replaced queue fails, even one of the same class.
        assertSame(queue, Toolkit.getDefaultToolkit().getSystemEventQueue());
    }

    private void bind(String settings) throws Exception {
        // newFile refuses a name that already exists, so bind can run only once in each test.
        Files.write(folder.newFile("diagnostics.properties").toPath(), settings.getBytes(StandardCharsets.UTF_8));
        System.setProperty("module.settings.dir", folder.getRoot().getPath());
        new DiagnosticsBinder().bind(new Binder() {
            public <T> void bindToExtensionPoint(Class<T> extensionPoint, Class<? extends T> implementation) {
                bound.add(implementation);
            }
        });
    }

    private static void waitForSwingThread() throws Exception {
        // The Swing thread dispatches events one at a time in queue order, so when this empty task
        // has run, every event queued before it has finished.
        SwingUtil.invokeLater(new Runnable() {
            public void run() {
            }
        }).get();
    }
}
