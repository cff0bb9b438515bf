package com.syrerio.twg.libs;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Records operating-system events through java.util.logging, on a logger named after this class.
 */
public class TWGOpSysEvent {
    private static final Logger logger = Logger.getLogger(TWGOpSysEvent.class.getName());

    /**
     * Record an exception that no code caught, at SEVERE.
     * @param appName the application name, as set by ServiceThread.setApplicationName
     * @param thread the thread that the exception ended
     * @param excpt the exception
     */
    public static void logUnhandledException(String appName, Thread thread, Throwable excpt)
    {
        logger.log(Level.SEVERE, "Unhandled exception in application " + appName + ", thread " + thread, excpt);
    }
}
