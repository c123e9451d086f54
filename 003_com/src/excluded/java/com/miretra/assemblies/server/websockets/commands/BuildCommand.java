/*
 * Holds the options of a build request (a file path, a parsing mode and two flags) and passes the
 * name /build to ServerCommand. A new instance keeps the defaults set on the fields. isValid
 * accepts every instance, and getParameters adds nothing to the base result.
 */
package com.miretra.assemblies.server.websockets.commands;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Map;

public class BuildCommand extends ServerCommand {

	protected String hspFile = "";

	/**
	 * Defaults to "incremental"; the string is stored as given, with no check against a set of
	 * known modes.
	 */
	protected String parsingType = "incremental";

	protected boolean synchronous = false;

	protected boolean calculateIssues = false;

	//default name of command
	public static final String COMMAND_NAME = "/build";

	public BuildCommand() {
		super(COMMAND_NAME);
	}

	public String getHspFile() {
		return hspFile;
	}

	public void setHspFile(String hspFile) {
		this.hspFile = hspFile;
	}

	public String getParsingType() {
		return this.parsingType;
	}

	public void setParsingType(String parsingType) {
		this.parsingType = parsingType;
	}

	public boolean isSynchronous() {
		return synchronous;
	}

	public void setSynchronous(boolean synchronous) {
		this.synchronous = synchronous;
	}

	public boolean isCalculateIssues() {
		return calculateIssues;
	}

	public void setCalculateIssues(boolean calculateIssues) {
		this.calculateIssues = calculateIssues;
	}

	@Override
	public Map<String, String[]> getParameters() {
		return super.getParameters();
	}

	@Override
	public boolean isValid() {
		return true;
	}

	/**
	 * Prints a default instance as indented JSON with null fields written out. Gson includes
	 * inherited ServerCommand fields but skips the static COMMAND_NAME, so only per-instance state
	 * appears.
	 */
	public static void main(String[] args) {

		BuildCommand sc = new BuildCommand();

		Gson gson = new GsonBuilder()
				.setPrettyPrinting()
				.serializeNulls()
				.create();

		System.out.println(gson.toJson(sc));
	}

}
