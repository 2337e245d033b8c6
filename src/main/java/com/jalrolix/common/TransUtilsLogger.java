/*
 * Forwards log calls at five levels, each with or without a Throwable, to one log4j Logger held in
 * a static field shared by all callers. Until setLogger is given a non-null logger, every call is
 * silently dropped, so setLogger must run first for output to appear, and passing null turns
 * logging off again.
 */
package com.jalrolix.common;

import org.apache.log4j.Logger;

public class TransUtilsLogger {
    private static Logger internal;

    public static void setLogger(Logger logger) {
        internal = logger;
    }

    public static void debug(Object message) {
        // This null check makes logging optional; without it, a call made before setLogger would
        // throw NullPointerException.
        if (internal != null) {
            internal.debug(message);
        }
    }

    public static void debug(Object message, Throwable t) {
        if (internal != null) {
            internal.debug(message, t);
        }
    }

    public static void info(Object message) {
        if (internal != null) {
            internal.info(message);
        }
    }

    public static void info(Object message, Throwable t) {
        if (internal != null) {
            internal.info(message, t);
        }
    }

    public static void warn(Object message) {
        if (internal != null) {
            internal.warn(message);
        }
    }

    public static void warn(Object message, Throwable t) {
        if (internal != null) {
            internal.warn(message, t);
        }
    }

    public static void error(Object message) {
        if (internal != null) {
            internal.error(message);
        }
    }

    public static void error(Object message, Throwable t) {
        if (internal != null) {
            internal.error(message, t);
        }
    }

    public static void fatal(Object message) {
        if (internal != null) {
            internal.fatal(message);
        }
    }

    public static void fatal(Object message, Throwable t) {
        if (internal != null) {
            internal.fatal(message, t);
        }
    }
}
