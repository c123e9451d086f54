/*
 * Stand-in for the embedded Chromium renderer library (com.teamdev.jxbrowser), which cannot be had
 * here. Only the members that the project calls. No browser can be created: the Browser constructor
 * throws, so callers take their own Swing fallback.
 */
package com.teamdev.jxbrowser.chromium;

import java.io.File;

public class BrowserPreferences {

    private static String chromiumDir = new File(System.getProperty("java.io.tmpdir"), "chromium").getPath();
    private static String[] chromiumSwitches = new String[0];

    public static void setChromiumSwitches(String... switches) {
        chromiumSwitches = switches.clone();
    }

    public static String getChromiumDir() {
        return chromiumDir;
    }

    public static void setChromiumDir(String dir) {
        chromiumDir = dir;
    }
}
