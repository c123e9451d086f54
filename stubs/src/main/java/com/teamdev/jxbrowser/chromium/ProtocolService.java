/*
 * Stand-in for the embedded Chromium renderer library (com.teamdev.jxbrowser), which cannot be had
 * here. Only the members that the project calls. No browser can be created: the Browser constructor
 * throws, so callers take their own Swing fallback.
 */
package com.teamdev.jxbrowser.chromium;

import java.util.HashMap;
import java.util.Map;

public class ProtocolService {

    private final Map<String, ProtocolHandler> handlers = new HashMap<String, ProtocolHandler>();

    public void setProtocolHandler(String protocol, ProtocolHandler handler) {
        handlers.put(protocol, handler);
    }
}
