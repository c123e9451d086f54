/*
 * Describes a "spotlight-by-id" command that carries an array of ids plus expansion and focus
 * flags. getParameters adds the flags, as one-element string arrays, to the map from
 * ServerCommand. main builds an instance with two ids and prints it as pretty JSON through Gson.
 */
package com.miretra.assemblies.server.websockets.commands;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class SpotlightByIdCommand extends ServerCommand {


    public String[] getId() {
        return id;
    }

    public void setId(String[] id) {
        this.id = id;
    }

    public boolean isExpandDepends() {
        return expandDepends;
    }

    public boolean isExpandTarget() {
        return expandTarget;
    }

    /**
     * An unset focusOnTarget reads as true, so a fresh instance reports focus on.
     */
    public boolean isFocusOnTarget() {
        if(focusOnTarget == null){
            // unset means focus on target
            return true;
        }
        return focusOnTarget;
    }

    /**
     * the name of the command, used by clients to discern command types
     */
    public static final String COMMAND_NAME = "spotlight-by-id";

    protected Boolean focusOnTarget = null;
    protected static final String action = "spotlight-by-id";

    /**
     * Gson writes this array under the JSON key "id".
     */
    @SerializedName("id")
    protected String[] id;

    protected boolean expandTarget;
    protected boolean expandDepends;

    public SpotlightByIdCommand(ICommandController controller) {

        super(COMMAND_NAME);

    }

    @Override
    public boolean isValid() {
        return true;
    }


    @Override
    public String getAction() {
        return action;
    }


    /**
     * @see ServerCommand#getParameters()
     */
    @Override
    public Map<String, String[]> getParameters() {
        // Each flag becomes a one-element string array. expandPartitions is always "true". For a
        // fresh instance the values are expandTarget "false", expandPartitions "true",
        // expandDepends "false" and focusOnTarget "true".
        Map<String, String[]> map = super.getParameters();

            map.put("expandTarget", new String[]{"" + isExpandTarget()});
            map.put("expandPartitions", new String[]{"" + true});
            map.put("expandDepends", new String[]{"" + isExpandDepends()});
            map.put("focusOnTarget", new String[]{"" + isFocusOnTarget()});


        return map;
    }

    public static void main(String []args){
        SpotlightByIdCommand c = new SpotlightByIdCommand(null);
        c.setId(new String[]{"111", "222"});

        c.getParameters();

        // serializeNulls makes an unset focusOnTarget appear as null in the JSON instead of being
        // omitted.
        Gson gson = new GsonBuilder().serializeNulls().setPrettyPrinting().create();
        String json = gson.toJson(c);
        System.out.println(json);

    }

}
