/*
 * Selects how items are partitioned, by one of the Partitioning values, and is sent as form
 * parameters through the inherited getParameters.
 */
package com.brivimex.api.commands;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Map;

/**
 * Without its own constructor it uses the no-argument ServerCommand constructor, passing no
 * command name.
 */
public class PartitionCommand extends ServerCommand {

    public final static String COMMAND_NAME = "partition";

    public enum Partitioning {
        NONE, TANGLESCLUSTERS, TANGLES, CLUSTERS, TAGGEDITEMS, TAGGEDECNLOSED;
    }

    /**
     * @return the partitioning
     */
    public Partitioning getPartitioning() {
        return partitioning;
    }

    /**
     * @param partitioning the partitioning to set
     */
    public void setPartitioning(Partitioning partitioning) {
        this.partitioning = partitioning;
    }

    /**
     * Null until setPartitioning is called, and the default Gson used by getParameters then leaves
     * it out of the map; once set, it travels by constant name, so TANGLES becomes {"TANGLES"}.
     */
    private Partitioning partitioning;

    // Serialized along with the other fields
    private String partition = COMMAND_NAME;

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public Map<String, String[]> getParameters() {
        return super.getParameters();
    }

    public static void main(String[] args) {
        new PartitionCommand().getParameters();

        Gson androidGsonBuilder;
        GsonBuilder gsonBuilder = new GsonBuilder();
        androidGsonBuilder = gsonBuilder.serializeNulls().setPrettyPrinting()
                .create();

        System.out.println(androidGsonBuilder.toJson(new PartitionCommand()));

    }
}
