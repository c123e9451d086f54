package com.miretra.assemblies.server.websockets.commands;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Map;

/**
 * Server command that spotlights a component by fully qualified name. It is valid only once a
 * target is set, and the expand and focus flags are sent only for a set target.
 */
public class FindCommand extends ServerCommand {

    /** action for the command */
    protected static final String action = "spotlight-by-fqname";

    /**
     * the name of the command, used by clients to discern command types
     */
    public static final String COMMAND_NAME = "find";
    /** target component; parameters are only added when it is set */
    protected com.miretra.foundation.hiView.json.a target;

    /** should the target also be expanded */
    protected boolean expandTarget = false;

    /**should partitions be expanded */
    protected boolean expandPartitions = false;

    /** should dependencies be expanded */
    protected boolean expandDepends = false;

    /**should focus be set on target component */
    protected boolean focusOnTarget = false;

    public void setExpandPartitions(boolean expandPartitions) {
        this.expandPartitions = expandPartitions;
    }

    public boolean isExpandDepends() {
        return expandDepends;
    }

    public void setExpandDepends(boolean expandDepends) {
        this.expandDepends = expandDepends;
    }

    public void setExpandTarget(boolean expandTarget) {
        this.expandTarget = expandTarget;
    }

    /**
     * The controller argument is not used here, so passing null is accepted.
     */
    public FindCommand(ICommandController controller) {
        super(COMMAND_NAME);
    }

    @Override
    public boolean isValid() {
        // A null target makes the command invalid, and getParameters then adds nothing beyond the
        // base map.
        if (this.target != null) {
            return true;
        }
        return false;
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
        // The four flags are added to the map from the base class. Each boolean is turned into a
        // one-element string array, for example expandTarget false becomes {"false"}.
        Map<String, String[]> map = super.getParameters();

        if (target != null) {
            map.put("expandTarget", new String[]{"" + expandTarget});
            map.put("expandPartitions", new String[]{"" + expandPartitions});
            map.put("expandDepends", new String[]{"" + expandDepends});
            map.put("focusOnTarget", new String[]{"" + focusOnTarget});

        }
        return map;
    }

    /**
     * Manual check that the parameters can be built and that the command serializes to JSON. Nulls
     * are kept in the output, so an unset target shows up as null.
     */
    public static void main(String []args){
        FindCommand c = new FindCommand(null);

        c.getParameters();

        Gson gson = new GsonBuilder().serializeNulls().setPrettyPrinting().create();
        String json = gson.toJson(new FindCommand(new CommandController(null)));
        System.out.println(json);

    }
}
