/*
 * Stand-in for the outside licensing library (com.mibefen.nalplibrary: its native library and its
 * licence server), which cannot be had here. Only the members that the project calls. It always
 * refuses: no licence is ever granted through it, and no key is made.
 */
package com.mibefen.nalplibrary;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Logging of the licensing library, through java.util.logging.
 */
public class LoggerWrapper {

    private static final Logger LOGGER = Logger.getLogger("com.mibefen.nalplibrary");

    public static void info(String message) {
        LOGGER.info(message);
    }

    public static void warn(String message) {
        LOGGER.warning(message);
    }

    public static void warn(String message, Throwable cause) {
        LOGGER.log(Level.WARNING, message, cause);
    }

    public static void catching(Throwable thrown) {
        LOGGER.log(Level.WARNING, "Caught " + thrown, thrown);
    }
}
