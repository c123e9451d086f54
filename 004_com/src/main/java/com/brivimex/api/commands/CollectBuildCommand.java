/*
 * Holds the options for a server command sent under the name /collectBuild: a build id plus flags
 * choosing which kinds of data to populate, set through bean-style setters and read back through
 * matching getters. The constructor passes the fixed command name to ServerCommand, and isValid
 * accepts the command only when the id is zero or more.
 */
package com.brivimex.api.commands;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Map;

public class CollectBuildCommand extends ServerCommand {
    public static final String COMMAND_NAME = "/collectBuild";
    /**
     * Defaults to 0 when never set, so a freshly built command already passes isValid; only a
     * negative id such as -1 fails.
     */
    protected int bid;
    protected boolean populateIssues;
    protected boolean populateViolations;
    protected boolean populateTangles;
    protected boolean populateFat;
    protected boolean populateDelta;
    protected boolean doDeepFatAndTangles;


    public boolean isDoDeepFatAndTangles() {
        return doDeepFatAndTangles;
    }

    public void setDoDeepFatAndTangles(boolean doDeepFatAndTangles) {
        this.doDeepFatAndTangles = doDeepFatAndTangles;
    }

    /**
     * Reads the same field as isDoDeepFatAndTangles, so both getters always agree.
     */
    public boolean doDeepFatAndTangles() {
        return doDeepFatAndTangles;
    }

    @Override
    public boolean isValid() {
        return bid>-1;
    }

    public CollectBuildCommand() {
        super(COMMAND_NAME);
    }

    public boolean isPopulateIssues() {
        return populateIssues;
    }

    public void setPopulateIssues(boolean populateIssues) {
        this.populateIssues = populateIssues;
    }

    public boolean isPopulateViolations() {
        return populateViolations;
    }

    public void setPopulateViolations(boolean populateViolations) {
        this.populateViolations = populateViolations;
    }

    public boolean isPopulateTangles() {
        return populateTangles;
    }

    public void setPopulateTangles(boolean populateTangles) {
        this.populateTangles = populateTangles;
    }

    public boolean isPopulateFat() {
        return populateFat;
    }

    public void setPopulateFat(boolean populateFat) {
        this.populateFat = populateFat;
    }

    public boolean isPopulateDelta() {
        return populateDelta;
    }

    public void setPopulateDelta(boolean populateDelta) {
        this.populateDelta = populateDelta;
    }

    public int getBid() {
        return bid;
    }

    public void setBid(int bid) {
        this.bid = bid;
    }

    /**
     * Adds nothing of its own and returns whatever map ServerCommand builds.
     */
    @Override
    public Map<String, String[]> getParameters() {
        return super.getParameters();
    }

    /**
     * Prints the JSON form of a default instance; serializeNulls keeps null-valued fields in the
     * output and pretty printing spreads it over lines, so bid shows 0 and every flag shows false.
     */
    public static void main(String[] args) {
        GsonBuilder gsonBuilder = new GsonBuilder();
        Gson gson = gsonBuilder.serializeNulls().setPrettyPrinting().create();
        System.out.println(gson.toJson(new CollectBuildCommand()));
    }
}
