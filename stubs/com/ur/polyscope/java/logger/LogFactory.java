// Stand-in for the host's logger factory: hands each logger on to SLF4J.
package com.ur.polyscope.java.logger;

public class LogFactory {
    public static Logger createLogger(Class<?> type) {
        return new Logger(org.slf4j.LoggerFactory.getLogger(type));
    }
}
