/*
 * Reports a saved project file through its hspFile field, which getParameters turns into a form
 * parameter alongside the inherited fields.
 */
package com.brivimex.api.commands;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Map;

public class ProjectSavedCommand extends ServerCommand {

	/**
	 * Starts as an empty string rather than null, so getParameters still includes hspFile, as
	 * {""}, before setHspFile is called.
	 */
	protected String hspFile = "";

	public final static String COMMAND_NAME = "projectSaved";

	public ProjectSavedCommand() {
        super(COMMAND_NAME);
    }

    /**
     * @return the hspFile
     */
    public String getHspFile() {
        return hspFile;
    }

    /**
     * @param hspFile the hspFile to set
     */
    public void setHspFile(String hspFile) {
        this.hspFile = hspFile;
    }

    @Override
    public Map<String, String[]> getParameters() {
        return super.getParameters();
    }

    @Override
    public boolean isValid() {
        return true;
    }

    public static void main(String[] args) {
         ProjectSavedCommand createParams = new ProjectSavedCommand();

        GsonBuilder gsonBuilder = new GsonBuilder();
        // serializeNulls makes the unset loopbackPayload appear as null in the printed JSON.
        Gson androidGsonBuilder = gsonBuilder.setPrettyPrinting().serializeNulls().create();

        System.out.println(androidGsonBuilder.toJson(createParams));

    }
}
