/*
 * Stand-in for the embedded Chromium renderer library (com.teamdev.jxbrowser), which cannot be had
 * here. Only the members that the project calls. No browser can be created: the Browser constructor
 * throws, so callers take their own Swing fallback.
 */
package com.teamdev.jxbrowser.chromium.swing;

import com.teamdev.jxbrowser.chromium.Browser;

import javax.swing.JComponent;

public class BrowserView extends JComponent {

    private final Browser browser;

    public BrowserView(Browser browser) {
        this.browser = browser;
    }
}
