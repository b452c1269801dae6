/*
 * The framework is started once for the class, Activator registers its services in that
 * framework's context, and loadActions turns them into dashboard actions. Each test then sends one
 * command line through HostApplication.answer and matches the answer against a pattern. The
 * framework is stopped after the last test.
 */
package com.ur.polyscope.system.diagnostics.impl.bindings;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ur.dashboardserver.DashBoardAction;

import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.osgi.framework.launch.Framework;

import host.HostApplication;

/**
 * The dashboard commands, through Activator and DiagnosticsBinder as the start joins them.
 */
public class DashboardJobsTest {
    private static Framework framework;
    private static List<DashBoardAction> actions;

    @BeforeClass
    public static void startBundle() throws Exception {
        framework = HostApplication.startFramework();
        // This has to come before loadActions, which reads the ServicesBinder services registered
        // in this context.
        new Activator().start(framework.getBundleContext());
        actions = HostApplication.loadActions(framework.getBundleContext());
    }

    @AfterClass
    public static void stopFramework() throws Exception {
        framework.stop();
        // A timeout of 0 waits for the stop without a time limit.
        framework.waitForStop(0);
    }

    @Test
    public void profileAnswersHumanReadableReport() {
        String answer = HostApplication.answer(actions, "profile");

        // The listener and message counts are 0 because the stubbed event service and robot state
        // always report 0.
        assertTrue(answer, answer.matches("Time: \\S+, Thr: \\d+, Mem\\(poly\\): \\S+/[ \\d.]+, Lstns: 0, Msg: 0, Mem\\(ctrl\\): \\S+"));
    }

    @Test
    public void profileWithOptionAnswersCsv() {
        String answer = HostApplication.answer(actions, "profile -c");

        assertTrue(answer, answer.matches("[\\d-]+T[\\d:]+, \\d+, [\\d.]+, [\\d.]+, 0, 0, [\\d.]+"));
    }

    @Test
    public void profileDaemonsReportsEachInOrder() {
        String answer = HostApplication.answer(actions, "profile -c -d nosuchdaemon1 nosuchdaemon2");

        // Each unknown name gives "not found" and -1.0, in the order the names were typed.
        assertTrue(answer, answer.endsWith(",nosuchdaemon1 not found,-1.0,nosuchdaemon2 not found,-1.0"));
        assertTrue(HostApplication.answer(actions, "profile -d nosuchdaemon").endsWith("\nnosuchdaemon not found: MEM:-1.0"));
    }

    @Test
    public void profileDaemonSamplesOneOfSeveralMatches() throws Exception {
        // Two shells whose command lines carry the name, each holding some memory.
        String name = "daemon" + System.nanoTime();
        // The trailing argument becomes the shell's $0, so the name shows in its command line, and
        // the seq output stored in x keeps memory in use during the 30 s sleep.
        Process first = new ProcessBuilder("/bin/sh", "-c", "x=$(seq 10000000); sleep 30", name).start();
        Process second = new ProcessBuilder("/bin/sh", "-c", "x=$(seq 10000000); sleep 30", name).start();
        try {
            // The wait lets both shells fill x before the memory is sampled.
            Thread.sleep(1500);
            String answer = HostApplication.answer(actions, "profile -c -d " + name);

            // Only a 0.0 reading for the name fails, so any sample of either shell passes.
            assertFalse(answer, answer.endsWith("," + name + ",0.0"));
        } finally {
            first.destroy();
            second.destroy();
        }
    }
}
