/*
 * Keeps one outgoing WebSocket connection to a server and sends JSON commands over it. The
 * constructor blocks and retries until the shared mandate reports an open connection. Each attempt
 * stops any earlier client, builds a new mandate and Jetty client, and then polls the pending
 * session. After that, the send methods and the parse, getActions and handshake helpers serialize
 * a command with Gson and pass the text to the mandate. startClient and stopClient control the
 * Jetty client's lifecycle.
 */
package com.miretra.assemblies.plugin.wscommon;

import com.google.gson.Gson;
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

import org.eclipse.jetty.websocket.api.Session;
import org.eclipse.jetty.websocket.client.ClientUpgradeRequest;
import org.eclipse.jetty.websocket.client.WebSocketClient;

public class WsClientBridge {
	private WebSocketClient client;
	/**
	 * Static, so every bridge instance reads and writes the same mandate; each connection attempt
	 * replaces it, and isOpen, addWsListener and the send methods all go through whichever one was
	 * set last.
	 */
	private static IWebSocketMandate mandate;
	private Future<Session> sessionFuture;
	private boolean connected = false;
	public boolean isOpen() {
		return mandate.isOpen();
	}

	public WsClientBridge(String clientUrl, int clientTimeout) {
		// The loop condition checks the mandate built in the latest attempt, so the constructor
		// does not return until that connection is open; it has no attempt limit.
		do {
			try {
				try {
					// The field is cleared before stop() is called, so a failure during stop never
					// leaves the old client in place for the next attempt.
					if (client != null) {
						WebSocketClient previous = client;
						client = null;
						previous.stop();
					}
					mandate = new ClientMandate();
					client = new WebSocketClient();
					client.setMaxIdleTimeout(clientTimeout);
					client.start();
					HeadwayLogger.info("Client websocket (re)started.");

					ClientUpgradeRequest request = new ClientUpgradeRequest();

					sessionFuture = client.connect(mandate, new URI(clientUrl), request);
					HeadwayLogger.info("Client timeout: " + client.getMaxIdleTimeout());
					HeadwayLogger.info("Client connecting to server." + (clientUrl));
					// Polls the session future before each 500 ms sleep, for at most 11 sleeps
					// (about 5.5 s); a connection that is still pending after that is judged by
					// the outer loop's isOpen check.
					int count = 0;
					do {
						if (sessionFuture.isDone())
						{
							break;
						}
						Thread.sleep(500);
						HeadwayLogger.info(" waiting for server session..." + count);
					} while ((++count) <= 10);
				} catch (Throwable t) {
					// break out of this endless loop.
					if (t.toString().indexOf("NoClassDefFoundError") > -1)
						throw t;
					// Any failure other than NoClassDefFoundError is logged, followed by a 200 ms
					// pause before the outer loop retries. A missing class is rethrown, so it
					// reaches the outer catch and ends the constructor.
					HeadwayLogger.info(" Waiting for server availability/response: " + t.getMessage(), t);
					try {
						Thread.sleep(200);
					} catch (InterruptedException ie) {
						HeadwayLogger.info(ie);
					}
				}
			} catch (Throwable t) {
				// Passes the throwable on unchanged, even a checked one, without declaring it on
				// the constructor.
				throw rethrow(t);
			}
		} while (!mandate.isOpen());

		HeadwayLogger.info(" Client bridge up.");
	}

	public void addWsListener(IWsListener listener) {
		mandate.addWsListener(listener);
	}

	public WebSocketClient getClient() {
		return client;
	}

	public void sendCommand(String jsonData) {
		mandate.sendMessage(jsonData);
	}

	/**
	 * Uses Gson's default settings, so null fields are left out of the JSON; parse, getActions and
	 * the handshake keep them as explicit nulls instead.
	 */
	public void sendCommand(ServerCommand command) {
		GsonBuilder gsonBuilder = new GsonBuilder();
		Gson gson = gsonBuilder.create();
		String jsonData = gson.toJson(command);

		mandate.sendMessage(jsonData);
	}

	/**
	 * Returns without doing anything while the client is already started, starting or stopping;
	 * this avoids a second start() on a client in transition.
	 */
	public void startClient() {
		if (client.isStarted() || client.isStarting() || client.isStopping())
			return;
		try {
			client.start();
		} catch (Exception e) {
			throw rethrow(e);
		}
	}

	public void stopClient() {
		try {
			client.stop();
		} catch (Exception e) {
			throw rethrow(e);
		}
	}

	/**
	 * For parsing type "clean" the project file path is never set, so the JSON carries a null hsp
	 * file. Exceptions are printed and swallowed, so callers never learn that a send failed.
	 */
	public void parse(ClientHelper helper, String parsingType, boolean synchronous, boolean calculateIssues) {
		try {
			BuildCommand command = new BuildCommand();
			
			if (!"clean".equals(parsingType))
				command.setHspFile(helper.getProjectFilePath());
			
			command.setSynchronous(synchronous);
			command.setCalculateIssues(calculateIssues);
			command.setParsingType(parsingType);
			String jsonData = new GsonBuilder().serializeNulls().create().toJson(command);
			sendCommand(jsonData);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void getActions() {
		ActionsCommand command = new ActionsCommand();
		String jsonData = new GsonBuilder().serializeNulls().create().toJson(command);

		try {
			sendCommand(jsonData);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void sendFirstClientOnServerCheck() {
		InitialServerHandshakeCommand command = new InitialServerHandshakeCommand();
		String jsonData = new GsonBuilder().serializeNulls().create().toJson(command);

		try {
			sendCommand(jsonData);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Rethrows a checked exception without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// Generic erasure makes this cast unchecked at runtime, so the original throwable is
		// thrown as-is. The RuntimeException return type only lets callers write "throw
		// rethrow(t)" so the compiler sees the statement as terminating.
		throw (T) thrown;
	}
	
}
