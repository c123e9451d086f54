/*
 * Stand-in for the embedded Chromium renderer library (com.teamdev.jxbrowser), which cannot be had
 * here. Only the members that the project calls. No browser can be created: the Browser constructor
 * throws, so callers take their own Swing fallback.
 */
package com.teamdev.jxbrowser.chromium.events;

import com.teamdev.jxbrowser.chromium.Browser;

public class FinishLoadingEvent {

    private final Browser browser;
    private final boolean mainFrame;

    public FinishLoadingEvent(Browser browser, boolean mainFrame) {
        this.browser = browser;
        this.mainFrame = mainFrame;
    }

    public Browser getBrowser() {
        return browser;
    }

    public boolean isMainFrame() {
        return mainFrame;
    }
}
