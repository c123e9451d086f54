package com.miretra.assemblies.server.websockets.bridge;

/**
 * Callback for the data that arrives from the server's websocket; the bridge hands it on to the
 * plug-in's websocket mandate, so it is the plug-in listener under this package's name.
 */
public interface IWsListener extends com.miretra.assemblies.plugin.wscommon.IWsListener {
}
