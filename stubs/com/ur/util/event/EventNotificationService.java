// Plain stand-in for the host application's event service; no listeners are registered here.
package com.ur.util.event;

public class EventNotificationService {
    public static String dumpListeners() {
        return "";
    }

    public static int listenerCount() {
        return 0;
    }
}
