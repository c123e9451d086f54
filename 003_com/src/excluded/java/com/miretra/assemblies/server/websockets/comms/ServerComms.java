/*
 * Serves the server end of a websocket. Each text message is either a client-ready ping, answered
 * at once, or JSON turned into a command and handed to the dispatcher together with the current
 * response. A connect creates that response from the responder registry for the session, and a
 * close gives it back to the registry. The response is one field, so a later connect replaces the
 * one that earlier messages used.
 */
package com.miretra.assemblies.server.websockets.comms;

import com.miretra.logging.HeadwayLogger;
import com.brivimex.api.ControllableServer;
import com.brivimex.api.server.config.ServerConfig;
import com.brivimex.api.commandProcessor.CommandDispatcher;
import com.brivimex.api.commands.CommandFactory;
import com.brivimex.api.commands.ServerCommand;
import com.brivimex.api.responders.CommandResponder;
import com.brivimex.api.responders.IResponse;
import com.brivimex.api.responders.ResponderRegistry;
import com.brivimex.api.view.ModelViewProvider;

import com.google.gson.Gson;

import org.eclipse.jetty.websocket.api.Session;
import org.eclipse.jetty.websocket.api.annotations.OnWebSocketClose;
import org.eclipse.jetty.websocket.api.annotations.OnWebSocketConnect;
import org.eclipse.jetty.websocket.api.annotations.OnWebSocketMessage;
import org.eclipse.jetty.websocket.api.annotations.WebSocket;

/**
 * Accepts text messages of up to 100,000,000 characters.
 */
@WebSocket(maxTextMessageSize = 100 * 1000 * 1000)
public class ServerComms {

	private CommandDispatcher	processor;
	private ServerConfig	commandHandler	   ;
	private IResponse 	response = null;
	private ResponderRegistry	responder = null;


	/**
	 * The dispatcher is built over a server config made from the controllable server and the view
	 * provider.
	 */
	public ServerComms(ControllableServer s, ModelViewProvider v, ResponderRegistry responder){
		
		commandHandler = new ServerConfig(s, v);
		processor = new  CommandDispatcher(commandHandler, false);
		this.responder = responder;
		HeadwayLogger.info(" ServerComms created.");
	}
	
	@OnWebSocketConnect
    public void onConnect(Session user) {
		HeadwayLogger.info(" S101 Connection opened ws: " + user.getRemoteAddress());
		CommandResponder commandResponder = new CommandResponder(user, responder);
		response = responder.createResponse(commandResponder);
    }
 
	@OnWebSocketMessage
    public void receiveCommand(Session session, String message) {
	  HeadwayLogger.info(" Server Command rx'd from ws: " + message);
	  
		try {
			// a client ready message is answered with the server ready status
			if ( message.startsWith("{\"ClientReady") ){
				response.send("{\"Status\":\"ServerReady\"}");
				return;
			}
			
			// A null result means the JSON was not recognised as a command; an exception from
			// parsing or processing is only logged.
			ServerCommand cmd = CommandFactory.generateCommandFromJSON(message);
	 
			if (cmd != null){
				HeadwayLogger.info(" Server Command created: " + cmd.getCommandName());
				processor.process (cmd, response);
			} else {
				// For the message abc the reply is {"Not a command":"...abc"}, with the text
				// quoted and escaped by Gson.
				HeadwayLogger.info(" Server Command cannot be interpreted! ");
				// The unparsed message is echoed back as a JSON string, escaped.
				response.send("{\"Not a command\":" + new Gson().toJson("..." + message) + "}");
				
			}
		
		} catch (Exception e1) {
			HeadwayLogger.logStackTrace(e1);
		}
	}
 
	@OnWebSocketClose
    public void onClose(Session user, int i, String s) {
		HeadwayLogger.info(" S101Core ws closed! i= " + i + " s= " + s + " session: " + user.getRemoteAddress());

		responder.release(response);
		
	}

}
