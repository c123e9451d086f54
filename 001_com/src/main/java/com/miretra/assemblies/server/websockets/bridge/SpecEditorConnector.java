package com.miretra.assemblies.server.websockets.bridge;

import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.browser.SaveCallback;
import com.miretra.util.Constants;

import java.io.File;

/**
 * Connects to the s101 server on a background thread when in spec editor mode.
 */
public class SpecEditorConnector implements SaveCallback {

	WsClientBridge bridge =null;

	String serverUrl = "ws://localhost:57777/s101/api";
	private Thread worker=null;

	@Override
	public void onFileChosen(File hspFile) {
		 try {
			 // Outside spec editor mode no thread is started.
			 if (!Constants.inSpecEditorMode()) {
				 return;
			 }
			 // only one connector thread at a time
			 if (worker!= null && worker.isAlive()) return;
			 this.worker = new ConnectorThread(this, hspFile);
			 worker.start();
		} catch (Exception e) {
			HeadwayLogger.info(e.getMessage());
		}
	}

	/**
	 * Waits until the connector thread has stopped.
	 */
	@Override
	public void onCancel() {
		try {
			if (this.worker!=null && this.worker.isAlive()) {
			// Blocks without a timeout until the connector thread ends.
			this.worker.join();
			}
		} catch (InterruptedException e) {
			HeadwayLogger.logStackTrace(e);
		}
	}
}
