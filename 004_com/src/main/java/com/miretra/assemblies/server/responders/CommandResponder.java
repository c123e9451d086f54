/*
 * Buffers key and value pairs in a map until send() writes them as one JSON object to the
 * websocket session, then clears the map. The map is the only state shared between calls: the add
 * methods fill it and send drains it. send(String), error and the broadcasts skip the map
 * entirely, sending raw text to the session or handing it to the shared hub.
 */
package com.miretra.assemblies.server.responders;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.miretra.logging.HeadwayLogger;
import com.miretra.util.Constants;
import com.miretra.util.json.JsonUtilities;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

import javax.json.Json;
import javax.json.JsonObject;
import javax.json.JsonObjectBuilder;
import javax.json.JsonReader;
import javax.json.JsonValue;
import javax.json.stream.JsonGenerator;

import org.eclipse.jetty.websocket.api.Session;
import org.eclipse.jetty.websocket.api.WebSocketException;

/**
 * Collects key and value pairs and sends them over one websocket session as a single JSON object.
 * It also serves the websocket command handlers, which take the commands' response form.
 */
public class CommandResponder implements ICommandResponse, com.miretra.assemblies.server.websockets.commands.ICommandResponse
{
	private Session session = null;
	private SessionHub hub = null;
	
    /**
     * Adding a key again overwrites its earlier value. Because this is a HashMap, the field order
     * in the message is not the order of the add calls.
     */
    Map<String, Object> pendingFields = new HashMap<String, Object>();
  
	public CommandResponder(Session session, SessionHub hub)
	{
		this.session = session;
		this.hub = hub;
	    HeadwayLogger.info(" WS Responder created for: "+session.getRemoteAddress());		
	}

	
	@Override
	public void send()
	{
	  try
	  {
		  Constants.pushBenchmark("CommandResponder.send.build");
	    StringWriter sw = new StringWriter(); 
	    JsonGenerator jg = Json.createGenerator(sw);
	    jg.writeStartObject();
	    
	    JsonObject savedViewModelObject = null;
	    
	    // A String under "viewmodel" is parsed and nested as a JSON object instead of being
	    // quoted. JsonValues are written as they are. Anything else goes through toString, so
	    // add("count", 5) is sent as "count":"5".
	    for (String key : pendingFields.keySet())
	    {
	      if ("viewmodel".equals(key) && pendingFields.get(key) instanceof String)
	      {
			  Constants.pushBenchmark("CommandResponder.send.build.JsonReader");
	        JsonReader vmReader = Json.createReader(new StringReader((String)pendingFields.get(key)));
	        // If the viewmodel text does not parse, the failure is only logged and the message
	        // goes out without a viewmodel field.
	        try {
	          savedViewModelObject = vmReader.readObject();
	        } 
	        catch (Exception e) {
              HeadwayLogger.info("Exception in Command Responder: "+e.getMessage());   
            }
			  Constants.popBenchmark("CommandResponder.send.build.JsonReader");
	      }
	      else if (pendingFields.get(key) instanceof JsonValue)
	        jg.write(key, (JsonValue) pendingFields.get(key));
	      else
	        jg.write(key, pendingFields.get(key).toString());
	    }
	    // The parsed viewmodel is written after all the other fields, so it is always the last
	    // member of the object.
	    if (savedViewModelObject != null)
	      jg.write("viewmodel", savedViewModelObject);
	    
	    jg.writeEnd();
	    jg.close();
      
	    // The fields are cleared once the text is built and before it is sent, so a failed send
	    // does not carry them into the next message.
	    pendingFields.clear();
      
      // When the system property s101.server.showjson is "true" in any letter case, the outgoing
      // JSON is re-parsed and logged pretty-printed.
      if ("true".equals(System.getProperty("s101.server.showjson", "false").toLowerCase()))
      {
        Gson gson = new GsonBuilder().setPrettyPrinting().create();
        JsonElement el = new JsonParser().parse(sw.toString());
        HeadwayLogger.info(gson.toJson(el));      
      }
		  Constants.popBenchmark("CommandResponder.send.build");
		  Constants.pushBenchmark("CommandResponder.send.string");
	    // The whole object goes out as a single text message on this responder's session.
	    session.getRemote().sendString(sw.toString());
		  Constants.popBenchmark("CommandResponder.send.string");
	  }
	  catch (IOException e)
	  {
		HeadwayLogger.severe("Response not sent");
		HeadwayLogger.debug(e);
	  }
	  catch (WebSocketException e)
	  {
		  HeadwayLogger.severe("For msg: "+pendingFields.toString()+" WebSocketException caught: "+e.getMessage());
		  HeadwayLogger.info("No session open at address: "+session.getRemoteAddress());
	  }
	  
	}
    
    
	@Override
    public void broadcast(String title)
    {
      try
      {
        // Without a hub, the broadcast is silently skipped.
        if (hub != null)
          hub.send(title);
      }
      catch (WebSocketException e)
      {
          HeadwayLogger.severe(" WebSocketException caught: "+e.getMessage());
          HeadwayLogger.info("No session open at address: "+session.getRemoteAddress());    
      }
}
	

    @Override
    public void error(String msg)
    {
      // The message is sent as raw text; it is not wrapped in a JSON object and it leaves the
      // pending fields untouched.
      try
      {
        session.getRemote().sendString(msg);
      }
      catch (IOException iox)
      {
          HeadwayLogger.info(iox.getMessage());
      }    
    }

	
    @Override
    public void add(String key, int value)
    {
      // The int is stored boxed, and send() later writes it as a JSON string via toString.
      pendingFields.put(key, value);
    }

	
    @Override
    public void add(String key, String value)
    {
      pendingFields.put(key, value);
    }

	
    @Override
    public void send(String json)
    {
      // The text goes out immediately and independently of the pending fields, which remain for
      // the next send().
      try
      {
          session.getRemote().sendString(json);
      }
      catch (IOException e)
      {
          e.printStackTrace();
      }
      catch (WebSocketException e)
      {
          HeadwayLogger.severe(" WebSocketException caught: "+e.getMessage());
          HeadwayLogger.info("No session open at address: "+session.getRemoteAddress());    
      }
    }


    /**
     * The object is kept as JSON and nested in the message that send() writes.
     */
    @Override
    public void add(String key, JsonObject jo)
    {
      pendingFields.put(key, jo);
    }


    @Override
    public void add(String key, JsonObjectBuilder value)
    {
      // The builder is built now, so later changes to it do not reach the message.
      add(key, value.build());
    }


    /**
     * The array is converted to JSON text before it is added.
     */
    @Override
    public void add(String key, String[] ss)
    {
      pendingFields.put(key, JsonUtilities.toJson(ss));
    }


    /**
     * The object's entries join the collected fields, and all are sent as one message.
     */
    @Override
    public void send(JsonObject jsonObject)
    {
      // Entries of jsonObject overwrite pending fields that have the same key. Their values are
      // JsonValues, so send() writes them as JSON rather than as strings.
      pendingFields.putAll(jsonObject);
      send();
    }


    @Override
    public void broadcastUserMessage(String msg)
    {
        // Without a hub this does nothing.
        if (hub != null)
            hub.broadcastUserMessage(msg);
    } 

}
