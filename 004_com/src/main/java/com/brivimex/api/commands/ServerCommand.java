package com.brivimex.api.commands;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Base class for server commands; exposes the command's fields as a parameter map.
 */
public class ServerCommand extends Command {

    protected int vid;

    protected int prevVid;

    protected String loopbackPayload;

    /**
     * A new random UUID per instance unless overwritten, so two commands never share one by
     * default.
     */
    protected String sequenceId = UUID.randomUUID().toString();

    /**
     * @param loopbackPayload the loopbackPayload to set
     */
    public void setLoopbackPayload(String loopbackPayload) {
        this.loopbackPayload = loopbackPayload;
    }

    /**
     * @return the loopbackPayload
     */
    public String getLoopbackPayload() {
        return loopbackPayload;
    }

    /**
     * @return the prevVid
     */
    public int getPrevVid() {
        return prevVid;
    }

    /**
     * @param prevVid the prevVid to set
     */
    public void setPrevVid(int prevVid) {
        this.prevVid = prevVid;
    }

    /**
     * @return the vid
     */
    public int getVid() {
        return vid;
    }

    /**
     * @param vid the vid to set
     */
    public void setVid(int vid) {
        this.vid = vid;
    }

    public ServerCommand() {
        super();
    }

    /**
     * @param commandName
     */
    public ServerCommand(String commandName) {
        super(commandName);
    }

    /**
     * @param sequenceId the sequenceId to set
     */
    public void setSequenceId(String sequenceId) {
        this.sequenceId = sequenceId;
    }

    /**
     * @return the sequenceId
     */
    public String getSequenceId() {
        return sequenceId;
    }

    /**
     * Subclasses override this; the base returns only a placeholder text.
     */
    public String getAction() {
        return "unimplemented supermethod";
    }

    /**
     * @return All non-null parameters in a Map
     */
    public Map<String, String[]> getParameters() {
        // Round-trips through JSON: Gson reads numbers into a map as Double, so vid 5 comes back
        // as 5.0.
        Gson gsonVar = new Gson();
        Type stringStringMap = new TypeToken<HashMap<String, Object>>() {}.getType();
        Gson androidGsonBuilder;
        GsonBuilder gsonBuilder = new GsonBuilder();
        // Built without serializeNulls, so null fields such as an unset loopbackPayload are left
        // out of the map.
        androidGsonBuilder = gsonBuilder.create();

        Map<String, Object> parsedParams = gsonVar.fromJson(
                androidGsonBuilder.toJson(this), stringStringMap);

        Map<String, String[]> formParams = new HashMap<String, String[]>();
        for (String key : parsedParams.keySet()) {
            try {
                // Numbers are truncated to int: 5.0 becomes "5", 2.7 becomes "2". Other values,
                // such as a string field "1.10", fail the cast and keep their text below.
                int convertInt = (int) ((Number) parsedParams.get(key))
                        .doubleValue();
                formParams.put(key, new String[] { String.valueOf(convertInt) });
            } catch (Exception ex) {
                if (parsedParams.get(key) instanceof ArrayList<?>) {
                    // JSON arrays become String arrays; a list holding non-String elements makes
                    // toArray throw ArrayStoreException, which is not caught.
                    formParams.put(key, ((ArrayList<?>) parsedParams.get(key))
                            .toArray(new String[] {}));
                } else {
                    // Nested objects are flattened into their map toString form, not JSON.
                    formParams.put(key, new String[] { parsedParams.get(key)
                            .toString() });
                }
            }

        }

        return formParams;
    }
}
