// Stand-in for the host's logger: messages with {} placeholders handed on to SLF4J, fatal at error level.
package com.ur.polyscope.java.logger;

public class Logger {
    private final org.slf4j.Logger logger;

    Logger(org.slf4j.Logger logger) {
        this.logger = logger;
    }

    public void error(String message, Object... values) {
        logger.error(message, values);
    }

    public void fatal(String message, Object... values) {
        logger.error(message, values);
    }

    public void info(String message, Object... values) {
        logger.info(message, values);
    }

    public void debug(String message, Object... values) {
        logger.debug(message, values);
    }
}
