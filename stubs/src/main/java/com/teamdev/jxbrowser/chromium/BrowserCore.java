/*
 * Stand-in for the embedded Chromium renderer library (com.teamdev.jxbrowser), which cannot be had
 * here. Only the members that the project calls. No browser can be created: the Browser constructor
 * throws, so callers take their own Swing fallback.
 */
package com.teamdev.jxbrowser.chromium;

public class BrowserCore {

    private static boolean initialized;

    public static void initialize() {
        initialized = true;
    }

    public static void shutdown() {
        initialized = false;
    }
}
