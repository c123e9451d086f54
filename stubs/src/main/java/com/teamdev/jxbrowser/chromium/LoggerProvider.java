/*
 * Stand-in for the embedded Chromium renderer library (com.teamdev.jxbrowser), which cannot be had
 * here. Only the members that the project calls. No browser can be created: the Browser constructor
 * throws, so callers take their own Swing fallback.
 */
package com.teamdev.jxbrowser.chromium;

import java.util.logging.Level;
import java.util.logging.Logger;

public class LoggerProvider {

    public static Logger getBrowserLogger() {
        return Logger.getLogger("chromium.browser");
    }

    public static Logger getIPCLogger() {
        return Logger.getLogger("chromium.ipc");
    }

    public static Logger getChromiumProcessLogger() {
        return Logger.getLogger("chromium.process");
    }

    public static void setLevel(Level level) {
        getBrowserLogger().setLevel(level);
        getIPCLogger().setLevel(level);
        getChromiumProcessLogger().setLevel(level);
    }
}
