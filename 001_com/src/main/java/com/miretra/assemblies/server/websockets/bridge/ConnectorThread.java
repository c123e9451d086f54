package com.miretra.assemblies.server.websockets.bridge;

import com.miretra.assemblies.server.websockets.commands.ProjectSavedCommand;
import com.miretra.logging.HeadwayLogger;

import java.io.File;

/**
 * Started by SpecEditorConnector when the spec editor has saved a project file: connects the
 * connector's bridge to the server (once; the bridge waits until the server answers) and tells the
 * server that the project file was saved, so that it rebuilds it.
 */
class ConnectorThread extends Thread {

	private final SpecEditorConnector connector;
	private final File hspFile;

	ConnectorThread(SpecEditorConnector connector, File hspFile) {
		super("SpecEditorConnector");
		this.connector = connector;
		this.hspFile = hspFile;
	}

	@Override
	public void run() {
		try {
			// A new bridge is made only when there is none or its session is closed; otherwise the
			// open one is reused.
			if (connector.bridge == null || !connector.bridge.isOpen()) {
				connector.bridge = new WsClientBridge(connector.serverUrl, 1000*1000*1000);
			}
			ProjectSavedCommand cmd = new ProjectSavedCommand();
			cmd.setHspFile(hspFile.getAbsolutePath());
			connector.bridge.sendCommand(cmd);
		} catch (Exception e) {
			HeadwayLogger.info(" Spec editor could not notify the server: " + e.getMessage());
		}
	}
}
