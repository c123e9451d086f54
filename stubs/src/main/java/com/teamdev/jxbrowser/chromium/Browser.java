/*
 * Stand-in for the embedded Chromium renderer library (com.teamdev.jxbrowser), which cannot be had
 * here. Only the members that the project calls. No browser can be created: the Browser constructor
 * throws, so callers take their own Swing fallback.
 */
package com.teamdev.jxbrowser.chromium;

import com.teamdev.jxbrowser.chromium.dom.DOMDocument;
import com.teamdev.jxbrowser.chromium.events.LoadAdapter;

public class Browser {

    public Browser(BrowserType type, BrowserContext context) {
        throw unavailable();
    }

    static IllegalStateException unavailable() {
        return new IllegalStateException("The Chromium browser engine is not available");
    }

    public boolean canGoBack() {
        throw unavailable();
    }

    public boolean canGoForward() {
        throw unavailable();
    }

    public CacheStorage getCacheStorage() {
        throw unavailable();
    }

    public BrowserContext getContext() {
        throw unavailable();
    }

    public void setLoadHandler(DefaultLoadHandler handler) {
        throw unavailable();
    }

    public void addLoadListener(LoadAdapter listener) {
        throw unavailable();
    }

    public void setCustomStyleSheet(String css) {
        throw unavailable();
    }

    public void loadURL(String url) {
        throw unavailable();
    }

    public DOMDocument getDocument() {
        throw unavailable();
    }
}
