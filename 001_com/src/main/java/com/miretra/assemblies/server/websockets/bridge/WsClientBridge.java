package com.miretra.assemblies.server.websockets.bridge;

import com.google.gson.GsonBuilder;
import com.miretra.assemblies.plugin.wscommon.IWebSocketMandate;
import com.brivimex.api.commands.ActionsCommand;
import com.miretra.assemblies.server.websockets.commands.BuildCommand;
import com.miretra.assemblies.server.websockets.commands.GetBuildIssuesCommand;
import com.miretra.assemblies.server.websockets.commands.ServerCommand;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.ClientHelper;
import com.brivimex.api.commands.InitialServerHandshakeCommand;

import java.io.IOException;
import java.net.URI;
import java.util.concurrent.Future;

import org.eclipse.jetty.websocket.api.Session;
import org.eclipse.jetty.websocket.client.ClientUpgradeRequest;
import org.eclipse.jetty.websocket.client.WebSocketClient;

/**
 * Client side of the plugin link; sends commands to the server as JSON text over one websocket
 * session.
 */
public class WsClientBridge {
	private WebSocketClient			webSocketClient;
	/**
	 * Static, so every bridge shares the most recently created client socket.
	 */
	private static IWebSocketMandate	mandate;
	private Future<Session>			pendingSession;
	private boolean					started	= false;

	/**
	 * Parse hsp project, setting parsing type, whether to compute actions, and whether blocking or asynchronous
	 * @param buildRoot - provides the path to the hsp
	 * @param parsingType - should be clean or incremental
	 * @param isSynchronous - true means the thread will wait for the results of the parse to be computed before sending anything else back to the Client  (false means the Client get programmed to receive a BuildResult automatically)
	 * @param shouldComputeActions - whether or not to compute the actions
	 */
	public void parse(ClientHelper buildRoot, String parsingType, boolean isSynchronous, boolean shouldComputeActions, boolean shouldClearNew, boolean shouldApplyEdits)  {
		parse(buildRoot, parsingType, isSynchronous, shouldComputeActions, false, shouldClearNew, shouldApplyEdits);
	}

	/**
	 * @param buildRoot - provides the path to the hsp
	 * @param parsingType - should be clean or incremental
	 * @param isSynchronous - true means the thread will wait for the results of the parse to be computed before sending anything else back to the Client  (false means the Client get programmed to receive a BuildResult automatically)
	 * @param shouldComputeActions - whether or not to compute the actions
	 * @param computeDeepFatData - if true, then it would also find fat-links and tangles and compute details of these too.
	 */
	public void parse(ClientHelper buildRoot, String parsingType, boolean isSynchronous, boolean shouldComputeActions, boolean computeDeepFatData, boolean shouldClearNew, boolean shouldApplyEdits) {
		try {
			BuildCommand cmd = new BuildCommand();
			HeadwayLogger.info("ClientHelper setting hsp file.");
			// A clean parse sends an empty hsp path; only other parsing types carry the project
			// file.
			if (!"clean".equals(parsingType))
				cmd.setHspFile(buildRoot.getProjectFilePath());
			HeadwayLogger.info("ClientHelper setting type.");
			cmd.setSynchronous(isSynchronous);
			cmd.setCalculateIssues(shouldComputeActions);
			cmd.setDoDeepFatAndTangles(computeDeepFatData);
			cmd.setParsingType(parsingType);
			cmd.setClearNew(shouldClearNew);
			cmd.setApplyActions(shouldApplyEdits);
			HeadwayLogger.info("ClientHelper setting gson-ing file.");
			// serializeNulls keeps null fields in the JSON so the receiver sees every key.
			String gson = new GsonBuilder().serializeNulls().create().toJson(cmd);
			HeadwayLogger.info("ClientHelper sending...");
			sendCommand(gson);
			HeadwayLogger.info("ClientHelper setting sent cmd.");
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void getActions() {
		ActionsCommand cmd = new ActionsCommand();
		String gson = new GsonBuilder().serializeNulls().create().toJson(cmd);
		try {
			sendCommand(gson);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void getBuildIssues(int resultSizeCap, boolean showCloneIssues, boolean showCircularIssues, boolean showNamingIssues, boolean showDeadCodeAreaIssues, boolean showOrphanedIssue, boolean useCustomThresholds, boolean shouldFilterIssueLevels) {
		GetBuildIssuesCommand cmd = new GetBuildIssuesCommand(resultSizeCap, showCloneIssues, showCircularIssues, showNamingIssues, showDeadCodeAreaIssues, showOrphanedIssue, useCustomThresholds, shouldFilterIssueLevels);
		String gson = new GsonBuilder().serializeNulls().create().toJson(cmd);
		try {
			sendCommand(gson);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void sendFirstClientOnServerCheck() {
		InitialServerHandshakeCommand cmd = new InitialServerHandshakeCommand();
		String gson = new GsonBuilder().serializeNulls().create().toJson(cmd);
		try {
			sendCommand(gson);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Throws NullPointerException if no bridge has been constructed yet.
	 */
	public boolean isOpen() {
		return mandate.isOpen();
	}

	/**
	 * Blocks until the socket is open, retrying forever while the server is unreachable; each try
	 * waits about 5.5 s at most (11 checks with 500 ms sleeps) for the pending session.
	 */
	public WsClientBridge(String url, int idleTimeOut) {
		try {
			// keep (re)connecting until the server session is open
			do {
				try {
					// A fresh socket and client are made on every try, so an earlier failed client
					// is not reused.
					if (webSocketClient != null) {
						try {
							webSocketClient.stop();
						} catch (Exception e) {
							HeadwayLogger.info(e);
						}
					}
					mandate = new ClientWebSocket();
					webSocketClient = new WebSocketClient();
					webSocketClient.setMaxIdleTimeout(idleTimeOut);
					webSocketClient.start();
					HeadwayLogger.info("Client websocket (re)started.");
					ClientUpgradeRequest request = new ClientUpgradeRequest();
					pendingSession = webSocketClient.connect(mandate, new URI(url), request);
					HeadwayLogger.info("Client timeout: " + webSocketClient.getMaxIdleTimeout());
					HeadwayLogger.info("Client connecting to server." + url);
					int timer =0;
					do  {
						if (pendingSession.isDone())
							break;
						Thread.sleep(500);
						HeadwayLogger.info(" waiting for server session..." + timer);
					} while( ++timer <= 10);
				} catch (Throwable t) {
					// A missing class can never be fixed by retrying, so it is rethrown instead of
					// looping forever.
					if (t.toString().indexOf("NoClassDefFoundError") > -1)
						throw t;
					HeadwayLogger.info(" Waiting for server availability/response: " + t.getMessage(),t);

					try {
						Thread.sleep(200);
					} catch (InterruptedException e) {
						HeadwayLogger.info(e);
					}
				}
			} while (!mandate.isOpen());

			HeadwayLogger.info(" Client bridge up.");

			// Set only after the connection is up, so it covers messages from that point on.
			webSocketClient.getPolicy().setMaxTextMessageSize(10000001);
			HeadwayLogger.info("Client Max Text Message size is " + webSocketClient.getPolicy().getMaxTextMessageSize());
		} catch (Throwable thrown) {
			// Lets checked exceptions leave the constructor without declaring them.
			throw sneakyThrow(thrown);
		}
	}

	public void addWsListener(com.miretra.assemblies.plugin.wscommon.IWsListener loggingListener) {
		mandate.addWsListener(loggingListener);
	}

	public WebSocketClient getClient() {
		return webSocketClient;
	}

	public void sendCommand(String sMsg) {
			mandate.sendMessage(sMsg);
			HeadwayLogger.info(" Plugin to s101s: " + sMsg);
	}

	/**
	 * Unlike the string overload, nulls are dropped from the JSON and nothing is logged.
	 */
	public void sendCommand(ServerCommand command) {
		mandate.sendMessage(new GsonBuilder().create().toJson(command));
	}

	/**
	 * Starts the client only when it is fully stopped, so repeated calls do nothing.
	 */
	public void startClient() {
		if (!webSocketClient.isStarted() && !webSocketClient.isStarting() && !webSocketClient.isStopping()) {
			 try {
				webSocketClient.start();
			} catch (Exception e) {
				throw sneakyThrow(e);
			}
		}
	}

	public void stopClient() {
		try {
			webSocketClient.stop();
		} catch (Exception e) {
			throw sneakyThrow(e);
		}
	}

	// rethrows any throwable without it having to be declared
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
		// The unchecked cast is erased at runtime, so the original throwable is thrown as it is;
		// the return type only lets callers write "throw".
		throw (T) t;
	}
}
