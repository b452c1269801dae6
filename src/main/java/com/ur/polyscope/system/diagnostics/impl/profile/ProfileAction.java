/*
 * Dashboard command handler for profile. With -d and a space-separated list, it returns per-daemon
 * memory from Profiling.profileDaemons; otherwise it returns a one-line snapshot from
 * Profiling.asString. The -c option switches either form to comma-separated output.
 */
package com.ur.polyscope.system.diagnostics.impl.profile;

import com.ur.dashboardserver.DashBoardAction;
import com.ur.dashboardserver.ReadOnlyDashboardAction;
import com.ur.dashboardserver.ScriptActionDefinitionParser;
import com.ur.lang.StringUtils;

import javax.inject.Inject;

/**
 * Dashboard action that reports profiling data
 */
@ReadOnlyDashboardAction
public class ProfileAction implements DashBoardAction {
    private static final ScriptActionDefinitionParser PROFILE = new ScriptActionDefinitionParser("profile [-c]");
    private static final ScriptActionDefinitionParser PROFILING_DAEMON = new ScriptActionDefinitionParser("profile [-c] -d <rest>");
    private final Profiling profiling;

    @Inject
    public ProfileAction(Profiling profiling) {
        this.profiling = profiling;
    }

    public boolean canHandleMessage(String input) {
        return PROFILE.isMatch(input) || PROFILING_DAEMON.isMatch(input);
    }

    public String execute(String input) {
        boolean csvOutput = PROFILING_DAEMON.hasOption("-c", input);

        // The daemon form is tested first, so "profile -c -d a b" profiles a and b with CSV on,
        // while plain "profile -c" takes the general snapshot.
        if (PROFILING_DAEMON.isMatch(input)) {
            String daemonList = PROFILING_DAEMON.getArgument(0, input);

            return profiling.profileDaemons(StringUtils.divide(" ", daemonList), csvOutput);
        }

        return profiling.asString(csvOutput);
    }
}
