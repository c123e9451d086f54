/*
 * Stand-in for the embedded Chromium renderer library (com.teamdev.jxbrowser), which cannot be had
 * here. Only the members that the project calls. No browser can be created: the Browser constructor
 * throws, so callers take their own Swing fallback.
 */
package com.teamdev.jxbrowser.chromium;

public class BrowserContext {

    private final BrowserContextParams params;
    private final ProtocolService protocolService = new ProtocolService();

    public BrowserContext(BrowserContextParams params) {
        this.params = params;
    }

    public ProtocolService getProtocolService() {
        return protocolService;
    }
}
