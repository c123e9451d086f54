/*
 * Holds a build request's options as fields that Gson serializes into the JSON sent to the server:
 * a caller creates it, sets options through the setters, then serializes it. The defaults are an
 * incremental parse, an empty hsp path, actions applied, and every other flag off. It always
 * reports itself valid and adds no parameters beyond ServerCommand's.
 */
package com.miretra.assemblies.server.websockets.commands;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Map;

public class BuildCommand extends ServerCommand {
	/**
	 * WsClientBridge.parse sets this only when the parsing type is not "clean", so a clean build
	 * is sent with this empty path.
	 */
	protected String hspFile = "";
	protected String parsingType = "incremental";// default to incremental build 
	protected boolean clearNew=false;
	protected boolean synchronous = false;
	protected boolean calculateIssues = false;
	protected boolean doDeepFatAndTangles = false;
	/**
	 * This is the only flag that defaults to true, so a command built without setApplyActions
	 * still asks for actions to be applied.
	 */
	protected boolean applyActions = true;

	public static final String COMMAND_NAME = "build";
	

	public BuildCommand() {
		super(COMMAND_NAME);
	}
	
	public boolean isApplyActions() {
		return applyActions;
	}

	public void setApplyActions(boolean applyActions) {
		this.applyActions = applyActions;
	}

	public boolean isDoDeepFatAndTangles() {
		return doDeepFatAndTangles;
	}

	public void setDoDeepFatAndTangles(boolean doDeepFatAndTangles) {
		this.doDeepFatAndTangles = doDeepFatAndTangles;
	}

	public String getHspFile() {
		return hspFile;
	}


	public void setHspFile(String hspFilePath) {
		 this.hspFile = hspFilePath;
	}
 

	public String getParsingType() {
		return parsingType;
	}

	public void setParsingType(String parsingType) {
		this.parsingType = parsingType;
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
		return true;
	}
	
	public static void main(String[] args)  {
		BuildCommand buildCmd = new BuildCommand();

		Gson gson = new GsonBuilder().setPrettyPrinting().serializeNulls().create();
		System.out.println(gson.toJson(buildCmd));
	}
}
