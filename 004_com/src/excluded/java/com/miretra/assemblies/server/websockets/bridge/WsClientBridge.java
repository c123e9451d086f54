package com.miretra.assemblies.server.websockets.bridge;

import com.google.gson.GsonBuilder;
import com.miretra.assemblies.server.websockets.commands.ActionsCommand;
import com.miretra.assemblies.server.websockets.commands.BuildCommand;
import com.miretra.assemblies.server.websockets.commands.InitialServerHandshakeCommand;
import com.miretra.assemblies.server.websockets.commands.ServerCommand;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.ClientHelper;

import java.io.IOException;
import java.net.URI;
import java.util.concurrent.Future;

import lombok.SneakyThrows;

import org.eclipse.jetty.websocket.api.Session;
import org.eclipse.jetty.websocket.client.ClientUpgradeRequest;
import org.eclipse.jetty.websocket.client.WebSocketClient;

/**
 * <p>Client bridge class provides calls to the server</p>
 *
 */
public class WsClientBridge {

	private WebSocketClient client;
	/**
	 * The mandate is static, so every bridge instance shares, and replaces, the same one.
	 */
	private static IWebSocketMandate mandate;

	/**
	 * Reports the state of the shared mandate, which may belong to a later bridge.
	 */
	public boolean isOpen() {
		return mandate.isOpen();
	}

	private Future<Session> session;
	private boolean started = false;

	/**
	 * Client constructor which waits for the server before continuing.
	 * @param wsServerHost - websocket URI of the server
	 * @param maxIdleTimeout - idle timeout of the client
	 */
	@SneakyThrows
	public WsClientBridge(String wsServerHost, int maxIdleTimeout) {
		// Retries until the mandate reports open, with no upper limit, so the constructor blocks
		// until a server answers.
		do {
			try {
				// A fresh mandate and client are built on each attempt; the earlier client is
				// stopped first.
				if (client != null) {
					WebSocketClient previous = client;
					client = null;
					previous.stop();
				}
				mandate = new a();
				client = new WebSocketClient();
				client.setMaxIdleTimeout(maxIdleTimeout);
				client.getPolicy().setMaxTextMessageSize(10000001);
				client.start();
				HeadwayLogger.info("Client websocket (re)started.");
				ClientUpgradeRequest request = new ClientUpgradeRequest();

				session = client.connect(mandate, new URI(wsServerHost), request);
				HeadwayLogger.info("Client timeout: " + client.getMaxIdleTimeout());
				HeadwayLogger.info("Client connecting to server." + wsServerHost);
				int retryCount = 0;
				// Waits at most about 11 half-second polls, roughly 5.5 seconds, then falls
				// through to the open check.
				while (!session.isDone()) {
					Thread.sleep(500);
					HeadwayLogger.info(" waiting for server session..." + retryCount);
					retryCount++;
					if (retryCount > 10 ) {
						break;
					}
				}

			} catch	(Throwable e) {
				// A missing class cannot be fixed by retrying, so it is rethrown instead of
				// looping forever.
				if (e.toString().indexOf("NoClassDefFoundError") > -1){
					throw e;
				}
				HeadwayLogger.info(" Waiting for server availability/response: " + e.getMessage(), e);
				try {
					Thread.sleep(200);
				} catch (InterruptedException ie) {
					HeadwayLogger.info(ie);
				}
			}
			if (isOpen()) {
				break;
			}
		} while (true);

		HeadwayLogger.info( " Client bridge up.");
		// The message size limit is raised before connecting and reported once the connection is open.
		HeadwayLogger.info("Client Max Text Message size is " + client.getPolicy().getMaxTextMessageSize());
	}

	public void addWsListener(IWsListener messageHandler) {
		mandate.addWsListener(messageHandler);
	}

	public WebSocketClient getClient() {
		return client;
	}


	/*
	 * pass through call to mandate to send message to server
	 */
	public void sendCommand( String msg) {
		mandate.sendMessage(msg);
		HeadwayLogger.info(" Plugin to s101s: " + msg);

	}

	/**
	 * Convert the command to json and send to server.
	 *
	 */
	public void sendCommand(ServerCommand cmd) {
		// Serializes without nulls, unlike the other send methods, so null fields are omitted.
		mandate.sendMessage(new GsonBuilder().create().toJson(cmd));

	}

	@SneakyThrows
	public void startClient() {
		// Starts only when the client is idle, so a call during start or stop does nothing.
		if (! client.isStarted() && ! client.isStarting() && ! client.isStopping()) {
			client.start();
		}

	}

	@SneakyThrows
	public void stopClient() {
		client.stop();
	}

	public void parse(ClientHelper helper, String buildType, boolean isSynchronous, boolean rollupIsHideNewerIssueVersions, boolean clearNew){
		try { // bundle up server command to build/analyze the current model/project
			BuildCommand buildCommand = new BuildCommand();
			HeadwayLogger.info("ClientHelper setting hsp file.");
			// A clean build sends no project file, so the field keeps its empty default.
			if (!"clean".equals(buildType)) {
				buildCommand.setHspFile(helper.getProjectFilePath());
			}
			HeadwayLogger.info("ClientHelper setting type.");
			buildCommand.setSynchronous(isSynchronous);
			// The issue flag is filled from the rollup argument.
			buildCommand.setCalculateIssues(rollupIsHideNewerIssueVersions);
			buildCommand.setParsingType(buildType);
			buildCommand.setClearNew(clearNew);
			HeadwayLogger.info("ClientHelper setting gson-ing file.");
			String json = new GsonBuilder().serializeNulls().create().toJson(buildCommand);
			HeadwayLogger.info("ClientHelper sending...");
			sendCommand(json);
			HeadwayLogger.info("ClientHelper setting sent cmd.");
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/*
	 ** Convenience method for creating and transmitting ActionsCommand
	 *
	 */
	public void getActions(){
		ActionsCommand actionsCmd = new ActionsCommand();
		String json = new GsonBuilder().serializeNulls().create().toJson(actionsCmd);
		try {
			sendCommand(json);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/*
	 *  sends the initial server handshake command to the server
	 */
	public void sendFirstClientOnServerCheck() {
		InitialServerHandshakeCommand initialServerHandshakeCommand = new InitialServerHandshakeCommand();
		String json = new GsonBuilder().serializeNulls().create().toJson(initialServerHandshakeCommand);
		try {
			sendCommand(json);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

}
