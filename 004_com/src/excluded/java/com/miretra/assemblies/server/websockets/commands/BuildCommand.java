/*
 * Carries build settings to the server under the command name "/build", in a form that Gson
 * serializes field by field. The defaults are an empty project file, "incremental" parsing and
 * every flag false, and isValid always accepts the command. main prints a default instance as
 * pretty JSON with nulls kept.
 */
package com.miretra.assemblies.server.websockets.commands;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Map;

/**
 *
 * Introduction:  Command asking the server to build the project
 *
 */
public class BuildCommand  extends ServerCommand {

	/**
	 * WsClientBridge leaves this empty when it sends a "clean" build.
	 */
	protected String hspFile = "";
	protected String parsingType = "incremental";
	protected boolean clearNew = false;
	protected boolean synchronous = false;
	protected boolean calculateIssues = false;
	/**
	 * Must match the "/build" string that CommandFactory uses to pick this class.
	 */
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
		return parsingType;
	}

	public void setParsingType(String buildType) {
		this.parsingType = buildType;
	}

	public boolean getClearNew() {
		return clearNew;
	}

	public void setClearNew(boolean clearNew) {
		this.clearNew = clearNew;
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
		// No field is checked, so any instance passes.
		return true;
	}

	public static void main(String[] args) {
		BuildCommand s=new BuildCommand();

		Gson gson = new GsonBuilder()
				.setPrettyPrinting()
				.serializeNulls()
				.create();
		System.out.println(gson.toJson(s));

	}



}
