/*
 * Turns exceptions, string maps and arbitrary objects into JSON and writes JSON into HTTP servlet
 * responses. Exception and map conversions build javax.json structures, while toJson(Object) and
 * fromJson use a pretty-printing Gson. Each write overload sets the JSON content type, UTF-8 and
 * status 200; the JsonList overload converts the list with toJson and hands the result on to
 * another write overload.
 */
package com.miretra.util.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.miretra.logging.HeadwayLogger;

import java.io.IOException;
import java.lang.reflect.Type;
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
 * Static utility methods for reading and writing JSON.
 */
public class JsonUtilities {

    public static JsonObjectBuilder toJsonBuilder(Exception e) {
        JsonObjectBuilder w = Json.createObjectBuilder();
        w.add("category", "exception");
        // Falls back to the class's toString, for example "class java.io.IOException", so
        // "message" always has a value.
        w.add("message", e.getMessage() != null ? e.getMessage() : e.getClass().toString());
        StackTraceElement[] st = e.getStackTrace();
        if (st != null) {
            JsonArrayBuilder a = Json.createArrayBuilder();
            for (int i = 0; i < st.length; i++) {
                JsonObjectBuilder w2 = Json.createObjectBuilder();
                // Each stack frame becomes its own object with a single "element" key holding the
                // frame's text.
                w2.add("element", st[i].toString());
                a.add(w2);
            }
            w.add("stacktrace", a);
        }
        return w;
    }

    public static JsonObject toJson(Exception e) {
        return toJsonBuilder(e).build();
    }
    
    public static String toJson(Object o) {
    	GsonBuilder gb = new GsonBuilder();
        // A new Gson is built on each call; pretty printing affects only output, not parsing in
        // fromJson.
        Gson g = gb.setPrettyPrinting().create();
        return g.toJson(o);
    }
    
    public static Object fromJson(String json, Type type) {
    	GsonBuilder gb = new GsonBuilder();
        Gson g = gb.setPrettyPrinting().create();
        return g.fromJson(json, type);
    }
    
    public static JsonArrayBuilder mapToJson(Map<String, String> m) {
        JsonArrayBuilder w = Json.createArrayBuilder();
        Iterator<Map.Entry<String, String>> vi = m.entrySet().iterator();
        while (vi.hasNext()) {
            Map.Entry<String, String> v = vi.next();
            JsonObjectBuilder value = Json.createObjectBuilder();
            // Each entry becomes its own one-key object, so {a=1, b=2} gives
            // [{"a":"1"},{"b":"2"}], in the map's iteration order.
            value.add(v.getKey(), v.getValue());
            w.add(value);
        }
        return w;
    }

    public static void mapToJsonStream(Map<String, String> m, JsonGenerator g) {
        Iterator<Map.Entry<String, String>> vi = m.entrySet().iterator();
        while (vi.hasNext()) {
            Map.Entry<String, String> v = vi.next();
            // Writes name/value pairs into the generator's current object, so the caller must have
            // started an object and must end it afterwards.
            g.write(v.getKey(), v.getValue());
        }
    }

    public static void write(HttpServletResponse response, JsonObject o) {
        response.setContentType("application/json");
        response.setCharacterEncoding("UTF-8");
        // The "*" value lets pages from any origin read the response.
        response.addHeader("Access-Control-Allow-Origin", "*");
        response.setStatus(HttpServletResponse.SC_OK);
        Map config = new HashMap();
        // The JSON-P writer factory turns pretty printing on when this key is present, whatever
        // its value.
        config.put("javax.json.stream.JsonGenerator.prettyPrinting", "");
        JsonWriterFactory jwf = Json.createWriterFactory(config);
        JsonWriter jw;
        try {
            jw = jwf.createWriter(response.getWriter());
        } catch (IOException ex) {
            // IOException from getWriter is rethrown unchecked, so this method needs no throws
            // clause.
            throw sneakyThrow(ex);
        }
        jw.writeObject(o);
        // Closing the JsonWriter also closes the response writer beneath it.
        jw.close();
    }

    public static void write(HttpServletResponse response, JsonList l) {
        response.setContentType("application/json");
        response.setCharacterEncoding("UTF-8");
        response.setStatus(HttpServletResponse.SC_OK);
        write(response, JsonUtilities.toJson(l));
    }

    public static void write(HttpServletResponse response, String s) {
        try {
            response.setContentType("application/json");
            response.setCharacterEncoding("UTF-8");
            response.addHeader("Access-Control-Allow-Origin", "*");
            response.setStatus(HttpServletResponse.SC_OK);
            response.getWriter().write(s);            
        } catch (Exception ex) {
        	// Failures here are only logged, unlike the JsonObject overload, which lets them
        	// propagate.
        	HeadwayLogger.severe("error writing http response " + ex.toString());
        } finally {
            // The writer is closed even after a failure, and any error from closing is ignored.
            try {response.getWriter().close();} catch (Exception x) {}            
        }
    }    

    /**
     * Throws the given checked exception without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the checked exception passes through unchanged; the
        // RuntimeException return type lets callers write "throw sneakyThrow(...)".
        throw (T) thrown;
    }

}
