/*
 * Handles the dashboard command "lock ui <seconds>": canHandleMessage accepts only input matching
 * that definition, and execute parses the one argument, queues a sleep of that length on the Swing
 * event thread and answers before the sleep starts.
 */
package com.ur.polyscope.system.diagnostics.impl.profile;

import com.ur.dashboardserver.DashBoardAction;
import com.ur.dashboardserver.ScriptActionDefinitionParser;
import com.ur.swing.SwingUtil;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

/**
 * Dashboard action that keeps the UI thread busy for a number of seconds
 */
public class LockUIThreadAction implements DashBoardAction {
    private static final ScriptActionDefinitionParser LOCK_UI = new ScriptActionDefinitionParser("lock ui <seconds>");

    @Inject
    public LockUIThreadAction() {
    }

    public boolean canHandleMessage(String input) {
        return LOCK_UI.isMatch(input);
    }

    /**
     * Answers at once; the lock is queued on the Swing thread.
     */
    public String execute(String input) {
        String argument = LOCK_UI.getArgument(0, input);
        final int seconds;
        try {
            seconds = Integer.parseInt(argument);
        } catch (NumberFormatException e) {
            // Nothing is queued when the argument is not an int, so "lock ui abc" only returns
            // this answer.
            return "Not a whole number of seconds: " + argument;
        }

        SwingUtil.invokeLater(new Runnable() {
            public void run() {
                try {
                    // For example, 3 seconds becomes a 3000 ms sleep inside one dispatched event.
                    Thread.sleep(TimeUnit.SECONDS.toMillis(seconds));
                } catch (InterruptedException e) {
                    // Restores the interrupt flag so the Swing thread can still see that it was
                    // interrupted.
                    Thread.currentThread().interrupt();
                }
            }
        });

        return "UI thread locked for " + seconds + " seconds";
    }
}
