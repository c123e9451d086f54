/*
 * Builds JSON values and writes JSON to servlet responses. An exception becomes an object with a
 * category, a message and its stack frames. A string map becomes either an array of one-pair
 * objects or pairs streamed into a generator. Any other object is pretty-printed through Gson.
 * Each write overload sets a JSON content type, UTF-8 and status 200, then sends the body through
 * the response writer.
 */
package com.miretra.util.json;

import com.google.gson.GsonBuilder;
import com.miretra.logging.HeadwayLogger;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.json.Json;
import javax.json.JsonArrayBuilder;
import javax.json.JsonObject;
import javax.json.JsonObjectBuilder;
import javax.json.JsonWriter;
import javax.json.JsonWriterFactory;
import javax.json.stream.JsonGenerator;
import javax.servlet.http.HttpServletResponse;

/** 
 * JSON-processing-API has support for pretty-printing. As well goes Exception logging.
 */
public class JsonUtilities {

  /**
   * The result has the shape {"category":"exception","message":…,"stacktrace":[{"element":…},…]}.
   * It is returned as a builder, so callers can add fields before calling build.
   */
  public static JsonObjectBuilder toJsonBuilder(Exception e) {
    JsonObjectBuilder builder = Json.createObjectBuilder();
    builder.add("category", "exception");
    // A null message falls back to the class's toString, for example "class
    // java.lang.NullPointerException".
    builder.add("message", e.getMessage() != null ? e.getMessage() : e.getClass().toString());
    StackTraceElement[] stackTrace = e.getStackTrace();
    // An empty stack trace still adds "stacktrace", as an empty array.
    if (stackTrace != null) {
      JsonArrayBuilder sb = Json.createArrayBuilder();
      for (int i = 0; i < stackTrace.length; i++) {
        JsonObjectBuilder ab = Json.createObjectBuilder();
        ab.add("element", stackTrace[i].toString());
        sb.add(ab);
      }
      builder.add("stacktrace", sb);
    }
    return builder;
  }

  public static JsonObject toJson(Exception e) {
    return toJsonBuilder(e).build();
  }
  
  /**
   * A new Gson is created on each call, with pretty printing turned on.
   */
  public static String toJson(Object object) {
    return new GsonBuilder().setPrettyPrinting().create().toJson(object);
  }

  /**
   * Each entry becomes its own single-key object, so {a=1, b=2} gives [{"a":"1"},{"b":"2"}] in the
   * map's iteration order. JSON-P builders reject a null key or value with NullPointerException.
   */
  public static JsonArrayBuilder mapToJson(Map<String, String> map) {
    JsonArrayBuilder builder = Json.createArrayBuilder();
    Iterator it = map.entrySet().iterator();
    while (it.hasNext()) {
      Map.Entry entry = (Map.Entry) it.next();
      JsonObjectBuilder ab = Json.createObjectBuilder();
      ab.add((String) entry.getKey(), (String) entry.getValue());
      builder.add(ab);
    }
    return builder;
  }
  
  /**
   * Pairs go into the generator's current context, so the caller must already have started an
   * object; JSON-P rejects a named write anywhere else.
   */
  public static void mapToJsonStream(Map<String, String> map, JsonGenerator generator) {
    Iterator it = map.entrySet().iterator();
    while (it.hasNext()) {
      Map.Entry entry = (Map.Entry) it.next();
      generator.write((String) entry.getKey(), (String) entry.getValue());
    }
  }

  public static void write(HttpServletResponse httpServletResponse, JsonObject jsonobject) {
    // Content type and encoding are set before getWriter, because the servlet API ignores encoding
    // changes once the writer has been obtained.
    httpServletResponse.setContentType("application/json");
    httpServletResponse.setCharacterEncoding("UTF-8");
    httpServletResponse.addHeader("Access-Control-Allow-Origin", "*");
    httpServletResponse.setStatus(HttpServletResponse.SC_OK);

    // pretty-printing support
    Map<String, Object> config = new HashMap<String, Object>();
    // JSON-P turns on pretty printing when this key is present; the empty value is not used.
    config.put(JsonGenerator.PRETTY_PRINTING, "");
    JsonWriterFactory factory = Json.createWriterFactory(config);
    
    // getWriter can throw IOException, but this method declares none, so the exception is
    // logged here.
    JsonWriter jsonwriter;
    try {
      jsonwriter = factory.createWriter(httpServletResponse.getWriter());
    } catch (IOException e) {
      HeadwayLogger.severe("error writing http response " + e.toString());
      // Headers and status are already set, so the response goes out with no body.
      return;
    }
    jsonwriter.writeObject(jsonobject);
    // Closing the JsonWriter also closes the response's writer.
    jsonwriter.close();
  }

  public static void write(HttpServletResponse httpServletResponse, JsonList json) {
    httpServletResponse.setContentType("application/json");
    httpServletResponse.setCharacterEncoding("UTF-8");
    httpServletResponse.setStatus(HttpServletResponse.SC_OK);
    // This passes the object to toJson and then to the String overload, which sets the same
    // headers again and also adds the CORS header.
    write(httpServletResponse, toJson(json));
  }

  public static void write(HttpServletResponse httpServletResponse, String s) {
    try {
      httpServletResponse.setContentType("application/json");
      httpServletResponse.setCharacterEncoding("UTF-8");
      httpServletResponse.addHeader("Access-Control-Allow-Origin", "*");
      httpServletResponse.setStatus(HttpServletResponse.SC_OK);
      httpServletResponse.getWriter().write(s);
    } catch (Exception e) {
      HeadwayLogger.severe("error writing http response " + e.toString());
    } finally {
      try {
        // The writer is closed even after a failed write, and any error while closing is ignored.
        httpServletResponse.getWriter().close();
      } catch (Exception e1) {}
    }
  }
  
}
