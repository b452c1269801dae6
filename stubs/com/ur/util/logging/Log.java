// Stand-in for the host's static log: warnings handed on to SLF4J.
package com.ur.util.logging;

import org.slf4j.LoggerFactory;

public class Log {
    public static void warning(String message) {
        LoggerFactory.getLogger(Log.class).warn(message);
    }
}
