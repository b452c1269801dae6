// Stand-in for the host dashboard server's action type: one typed command in, one answer out.
package com.ur.dashboardserver;

public interface DashBoardAction {
    boolean canHandleMessage(String input);

    String execute(String input);
}
