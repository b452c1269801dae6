// Plain stand-in for the robot controller's state; no controller is connected, so no event is unhandled.
package com.ur.monitor;

public class RobotState {
    public static int getUnhandledEventsCount() {
        return 0;
    }
}
