/*
 * Connects to a websocket server as a client and sends it JSON text commands: build requests
 * filled in from a client helper, an actions request, a build-issues query and a first handshake.
 * The constructor blocks, rebuilding the client and its mandate until the mandate reports open.
 * Every later send and listener registration goes through that mandate. The mandate is a static
 * field, so each new bridge replaces the one that all instances use. The helper send methods
 * serialize with Gson and print send failures instead of throwing them.
 */
package com.miretra.assemblies.server.websockets.bridge;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.miretra.assemblies.plugin.wscommon.IWsListener;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.ClientHelper;
import com.miretra.seaview.FileClientHelper;
import com.miretra.seaview.storage.SnapshotClientHelper;
import com.brivimex.api.commands.ActionsCommand;
import com.brivimex.api.commands.BuildCommand;
import com.brivimex.api.commands.GetBuildIssuesCommand;
import com.brivimex.api.commands.InitialServerHandshakeCommand;
import com.brivimex.api.commands.ServerCommand;

import java.io.IOException;
import java.net.URI;
import java.util.concurrent.Future;

import lombok.SneakyThrows;

import org.eclipse.jetty.websocket.api.Session;
import org.eclipse.jetty.websocket.client.ClientUpgradeRequest;
import org.eclipse.jetty.websocket.client.WebSocketClient;

public class WsClientBridge {

	private WebSocketClient client =null;
	private static IWebSocketMandate  mandate = null;
	private Future<Session> sessionFuture;
	private boolean initialized = false;

	/**
	 * Reports the state of the static mandate, which is the one set by the most recently
	 * constructed bridge.
	 */
	public boolean isOpen()
	{
		return mandate.isOpen();
	}
	
	@SneakyThrows
	public WsClientBridge(String wsURL, int maxIdleTimeout) {

		// Each pass stops any client left from the previous pass, then starts a fresh client with
		// a fresh mandate and connects it; the loop ends only once the mandate is open.
		do {
			try {

				if (client != null) {
					WebSocketClient previous = client;
					client = null;
					previous.stop();
				}
				mandate = new ClientMandate();
				client = new WebSocketClient();
				client.setMaxIdleTimeout(maxIdleTimeout);
				client.start();
				HeadwayLogger.info("Client websocket (re)started.");

				ClientUpgradeRequest request = new ClientUpgradeRequest();
				sessionFuture = client.connect(mandate ,
						new URI(wsURL), request);
				// wait till connected
				HeadwayLogger.info("Client timeout: " + client.getMaxIdleTimeout());
				HeadwayLogger.info("Client connecting to server." + wsURL);

				// Polls the connection future every 500 ms; count runs from 0 to 10, so one pass
				// sleeps at most 11 times, about 5.5 s, before the outer loop checks the mandate
				// again.
				int count = 0;
				do {
					if (!sessionFuture.isDone()) {
						Thread.sleep(500);
						HeadwayLogger.info(" waiting for server session..." + count);
						count++;
					} else {
						break;
					}
				} while (count <= 10);

			} catch (Throwable t) {
				// a missing class is fatal
				if ( t.toString().indexOf("NoClassDefFoundError") > -1 ) {
					// SneakyThrows lets this Throwable leave the constructor without being
					// declared, which ends the retries.
					throw  t;
				} else {
					// otherwise just be noisy but keep retrying
					HeadwayLogger.info(" Waiting for server availability/response: "
							+ t.getMessage(), t );
					try {
						// A short pause before the next pass, so an unreachable server is not
						// retried in a tight loop.
						Thread.sleep(200);
					} catch (InterruptedException e) {
						HeadwayLogger.info(e);
					}
				}
			}
		} while (!mandate.isOpen());

		HeadwayLogger.info(" Client bridge up.");
		// Set only after the connection is open; it raises the client policy's text message limit
		// to 10000001 characters.
		client.getPolicy().setMaxTextMessageSize(10000001);
		HeadwayLogger.info("Client Max Text Message size is "
				+ client.getPolicy().getMaxTextMessageSize());
	}

	public void addWsListener(IWsListener listener) {
		mandate.addWsListener(listener);
	}

	public WebSocketClient getClient() {
		return client;
	}

	/**
	 * Sends the text unchanged and logs it only after sending; any exception from the mandate
	 * reaches the caller.
	 */
	public void sendCommand(String json) {

		mandate.sendMessage(json);
		HeadwayLogger.info(" Plugin to s101s: " + json);

	}

	
	/**
	 * This Gson has no serializeNulls, unlike the other senders here, so null fields of the
	 * command are left out of the JSON.
	 */
	public void sendCommand(ServerCommand command) {

		Gson gson = new GsonBuilder().create();
		String data = gson.toJson(command);
		mandate.sendMessage(data);
	}
	
	@SneakyThrows
	public void startClient() {
	
		// Starts only when the client is idle, so a start never overlaps a start or stop already
		// under way.
		if ( !client.isStarted() && !client.isStarting() && !client.isStopping() ){
			client.start();
		}
	}

	
	@SneakyThrows
	public void stopClient() {
		client.stop();
	}

	public void parse(ClientHelper ch, String parsingType, boolean synch, boolean saae, 
			boolean clnew, boolean applyActions, boolean showOrphansAndGroups ){
		// Same as the longer overload, with doFatTangles set to false.
		parse(ch, parsingType, synch, saae, false, clnew, applyActions, showOrphansAndGroups);
	}
	
	public void parse(ClientHelper ch,String pmode, boolean synch, boolean saae, boolean doFatTangles,
			boolean clnew, boolean applyActions, boolean showOrphansAndGroups){

		try{
		
		BuildCommand bc = new BuildCommand();

        HeadwayLogger.info("ClientHelper setting hsp file.");
        
        // In clean mode no repository, project or source location is set. Otherwise the helper's
        // concrete type chooses between a snapshot and baseline or a project file path. Any other
        // type throws, and the catch below prints the error, so nothing is sent.
        if ( !"clean".equals(pmode) ){
        	
	        if ( ch instanceof SnapshotClientHelper ) {
	        	bc.setRepository (ch.getRepository ());
	        	bc.setProject (ch.getProject ());
	        	bc.setSnapshot (((SnapshotClientHelper)ch).getSnapshot ());
	        	bc.setBaseline (((SnapshotClientHelper)ch).getBaseline ());
	        } else if ( ch instanceof FileClientHelper ){
	        	bc.setRepository (ch.getRepository ());
	        	bc.setProject (ch.getProject ());
	        	bc.setHspFile (((FileClientHelper)ch).getProjectFilePath ());
	        	
	        } else {
	        	throw new RuntimeException("Unsupported client helper passed: " + ch.getClass());
	        }
        }
        HeadwayLogger.info("ClientHelper setting type.");
	      bc.setSpecFile(ch.getSpecFile());
	      bc.setActionsFile(ch.getActionsFile ());
	      bc.setSynchronous(synch);
	      bc.setCalculateIssues(saae);
	      bc.setDoDeepFatAndTangles(doFatTangles);
	      bc.setParsingType(pmode);
	          bc.setClearNew (clnew);
	          bc.setApplyActions(applyActions);
	          bc.setShowOrphansAndGroups(showOrphansAndGroups);
	          
	      HeadwayLogger.info("ClientHelper setting gson-ing file.");
						
			// serializeNulls writes unset command fields as JSON null instead of dropping them.
			Gson gson = new GsonBuilder().serializeNulls().create();
			String data = gson.toJson(bc);
			
			HeadwayLogger.info("ClientHelper sending...");	
			sendCommand(data);
			HeadwayLogger.info("ClientHelper setting sent cmd.");
			
		}catch(IOException ioe){
			ioe.printStackTrace();

    } catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	
	/**
	 * Sends a new ActionsCommand with nulls serialized; this method and the two after it print
	 * send failures rather than throwing them.
	 */
	public void getActions(){
		ActionsCommand ac = new ActionsCommand();
		Gson gson = new GsonBuilder().serializeNulls().create();
		String actionsString = gson.toJson(ac);
		try{
			sendCommand(actionsString);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	public void getBuildIssues( int fileorderByInt, boolean fileorderAscending
            , boolean fileCircularVisibility, boolean fileTangleVisibility
            , boolean fileFatVisibility, boolean packageCircularVisibility
            , boolean packageTangleVisibility, boolean packageFatVisibility){
			
		// The sort column, sort direction and six visibility flags go into the command in the same
		// order they arrive.
		GetBuildIssuesCommand bi = new GetBuildIssuesCommand(fileorderByInt, fileorderAscending,
                 fileCircularVisibility,  fileTangleVisibility, fileFatVisibility,
                 packageCircularVisibility,  packageTangleVisibility,  packageFatVisibility);

		Gson gson = new GsonBuilder().serializeNulls().create();
		String string = gson.toJson(bi);
		try{
			sendCommand(string);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void sendFirstClientOnServerCheck(){
		InitialServerHandshakeCommand command = new InitialServerHandshakeCommand();
		Gson gson = new GsonBuilder().serializeNulls().create();
		String json = gson.toJson(command);
		try {
			sendCommand(json);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
