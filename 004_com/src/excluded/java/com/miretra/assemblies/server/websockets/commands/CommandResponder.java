/*
 * Builds replies for one WebSocket session. Callers collect labelled values with add, then send()
 * writes them as a single JSON object and empties the collection. Other methods send a raw string
 * or an error text, or pass work to the broadcaster, which may be absent. send() and send(String)
 * log I/O and WebSocket failures instead of rethrowing them.
 */
package com.miretra.assemblies.server.websockets.commands;

import com.miretra.logging.HeadwayLogger;
import com.miretra.util.Constants;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

import javax.json.Json;
import javax.json.JsonObject;
import javax.json.JsonReader;
import javax.json.stream.JsonGenerator;

import org.eclipse.jetty.websocket.api.Session;
import org.eclipse.jetty.websocket.api.WebSocketException;

/**
 * <p>Overview:
 * Will use the session to respond to the caller.</p>
 *
 */
public class CommandResponder implements ICommandResponse {

	private Session session = null;
	private a broadcaster = null;

	/**
	 * A label added twice keeps only its last value, and values are Integer or String.
	 */
	Map<String, Object> responseFields = new HashMap<>();


	public CommandResponder ( Session session, a broadcaster){
		this.session = session;
		this.broadcaster = broadcaster;
		// The session must be non-null, because its remote address is read here.
		HeadwayLogger.info( " WS Responder created for: " + session.getRemoteAddress());
	}

	public void send( ){
		try {
			Constants.pushBenchmark("CommandResponder.send.build");
			StringWriter stringWriter = new StringWriter();
			JsonGenerator generator = Json.createGenerator(stringWriter);
			generator.writeStartObject();
			JsonObject object = null;

			// HashMap order means the other keys come out in no set order; viewmodel, when
			// present, is written after them.
			for (String key : responseFields.keySet()) {
				if ("viewmodel".equals(key)) {
					// the viewmodel value is a json string: read it so it is written as a json object rather than a string
					Constants.pushBenchmark("CommandResponder.send.build.JsonReader");
					// The viewmodel value must be a String that holds a JSON object; if reading it
					// fails, the error is logged and viewmodel is left out of the reply.
					JsonReader jsonReader = Json.createReader(new StringReader((String) responseFields.get(key)));
					try {
						object = jsonReader.readObject();
					} catch (Exception ex) {
						HeadwayLogger.info("Exception in Command Responder: " + ex.getMessage());
					}

					Constants.popBenchmark("CommandResponder.send.build.JsonReader");

				} else {
					// Values go out as strings through toString, so add("count", 5) yields
					// "count":"5".
					generator.write(key, responseFields.get(key).toString());
				}
			}
			if ( null != object ) {
				generator.write("viewmodel", object);
			}
			generator.writeEnd();
			generator.close();
			// The map is cleared before sending, so the fields are gone even if the send then
			// fails.
			responseFields.clear();
			Constants.popBenchmark("CommandResponder.send.build");
			Constants.pushBenchmark("CommandResponder.send.string");
			session.getRemote().sendString(stringWriter.toString());
			Constants.popBenchmark("CommandResponder.send.string");

		} catch (IOException ex) {
			HeadwayLogger.severe( "Response not sent");
			HeadwayLogger.debug( ex );
		} catch (WebSocketException ex) {
			HeadwayLogger.severe("For msg: " + responseFields.toString( ) + " WebSocketException caught: " + ex.getMessage());
			HeadwayLogger.info( "No session open at address: " + session.getRemoteAddress() );
		}
	}

	@Override
	public void broadcast(String json) {
		try {
			// With no broadcaster the call does nothing.
			if (broadcaster != null) {
				broadcaster.send(json);
			}
		} catch ( WebSocketException ex) {
			HeadwayLogger.severe( " WebSocketException caught: " + ex.getMessage());
			HeadwayLogger.info( "No session open at address: " + session.getRemoteAddress() );
		}
	}

	@Override
	public void error(String message) {
		try {
			// The text is sent as it is, not wrapped in JSON, and the collected fields are left
			// untouched.
			session.getRemote().sendString( message );
		} catch ( IOException ex) {
			HeadwayLogger.info( ex.getMessage());
		}
	}

	public void add( String label, int  value ) {
		responseFields.put( label, value );
	}

	public void add( String label, String value) {
		responseFields.put( label, value );
	}

	/**
	 * Sends the string directly and bypasses the collected fields.
	 */
	public void send( String str){
		try {
			session.getRemote().sendString(str);
		} catch (IOException e) {
			e.printStackTrace();
		} catch ( WebSocketException ex) {
			HeadwayLogger.severe( " WebSocketException caught: " + ex.getMessage());
			HeadwayLogger.info( "No session open at address: " + session.getRemoteAddress() );
		}
	}

	@Override
	public void broadcastUserMessage(String appName) {
		if ((broadcaster != null)) {
			broadcaster.broadcastUserMessage(appName);
		}
	}


}
