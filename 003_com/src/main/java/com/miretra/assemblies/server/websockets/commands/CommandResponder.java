/*
 * Binds one Jetty WebSocket session to a JSON-P object builder. The add overloads collect
 * key/value pairs, and send() builds them into one object and writes it as text to that session.
 * send(String) and error write raw text directly and skip the builder. Send failures are logged
 * and not rethrown, so a closed session does not stop the command that is replying.
 */
package com.miretra.assemblies.server.websockets.commands;

import com.google.gson.Gson;
import com.miretra.logging.HeadwayLogger;
import com.miretra.util.Constants;
import com.miretra.util.json.JsonUtilities;

import java.io.IOException;
import java.util.Map;

import javax.json.Json;
import javax.json.JsonObject;
import javax.json.JsonObjectBuilder;
import javax.json.JsonValue;

import org.eclipse.jetty.websocket.api.Session;
import org.eclipse.jetty.websocket.api.WebSocketException;

public class CommandResponder implements ICommandResponse{

	private Session session=null;
	
	JsonObjectBuilder builder;
	
	public CommandResponder(Session session2) {
		session=session2;
		builder=Json.createObjectBuilder();
		// The session must be non-null, because its remote address is read here for the log line.
		HeadwayLogger.info(" WS Responder created for: "+ session2.getRemoteAddress());
	}
	
	@Override
	public void send() {
		try {
			// The paired benchmark labels time the JSON building and the network write separately.
			Constants.pushBenchmark("CommandResponder.send.build");
			String message = builder.build().toString();
			Constants.popBenchmark("CommandResponder.send.build");
			Constants.pushBenchmark("CommandResponder.send.string");
			session.getRemote().sendString(message);
			Constants.popBenchmark("CommandResponder.send.string");
		} catch (IOException  e) {
			HeadwayLogger.severe("Response not sent");
			HeadwayLogger.debug(e);

		}catch (WebSocketException  e) {

			HeadwayLogger.severe("For msg: "+builder.build().toString()+" WebSocketException caught: "+ e.getMessage() );
			HeadwayLogger.info("No session open at address: "+ session.getRemoteAddress());
		}
	}

	@Override
	public void send(JsonObject jsonObject) {
		try {
			// Merges the given object's pairs into the collected pairs and sends them as one
			// JSON object.
			for (Map.Entry<String, JsonValue> entry : jsonObject.entrySet()) {
				// Per JsonObjectBuilder, adding a key that is already present replaces its value.
				// So if "error" was added earlier and the given object also has "error", the given
				// object's value is the one sent.
				builder.add(entry.getKey(), entry.getValue());
			}
			session.getRemote().sendString(builder.build().toString());
		} catch (IOException  e) {
			HeadwayLogger.severe("Response not sent");
			HeadwayLogger.debug(e);

		}catch (WebSocketException  e) {
			HeadwayLogger.severe( " WebSocketException caught: "+ e.getMessage() );
			HeadwayLogger.info("No session open at address: "+session.getRemoteAddress());
		}
	}

	@Override
	public void error(String error) {
		//send the error right way
		try {
			session.getRemote().sendString(error);
		} catch (IOException e) {
			HeadwayLogger.info(e.getMessage());
		}
	}

	@Override
	public void add(String key, int value) {
		builder.add( key, value);
	}

	@Override
	public void add(String key, String value) {
		builder.add( key, value);
	}
	

	@Override
	public void add(String key, JsonObject jo) {
		builder.add( key, jo);
	}

	@Override
	public void add(String key, JsonObjectBuilder value) {
		builder.add( key, value);
	}
	
	@Override
	public void send(String string) {
		try {
			session.getRemote().sendString(string);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (WebSocketException  e) {
			HeadwayLogger.severe( " WebSocketException caught: "+ e.getMessage() );
			HeadwayLogger.info("No session open at address: "+session.getRemoteAddress());
		}
	}


	/**
	 * This responder serves one session only, so the user message goes to that session, in the
	 * two forms the server's broadcaster sends.
	 */
	@Override
	public void broadcastUserMessage(String msg) {
		// Gson turns the message into a quoted and escaped JSON string. For example, say "hi"
		// becomes "say \"hi\"", and a null message becomes the literal null, so the hand-built
		// object stays valid JSON.
		send("{\"kind\":\"userMessage\",\"message\":" + new Gson().toJson(msg) + "}");
		send(JsonUtilities.toJson(new UserMessageResponse(msg)));
	}

	@Override
	public void add(String key, String[] ss) {
		builder.add( key, JsonUtilities.toJson(ss));
	}


}
