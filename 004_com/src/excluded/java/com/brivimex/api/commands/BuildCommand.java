/*
 * Carries the options of a build request as plain fields that Gson reads and writes by field name.
 * The constructor sets the defaults: an empty hspFile, "incremental" parsing, and every flag false
 * except applyActions. getParameters adds nothing to what ServerCommand supplies, and isValid
 * accepts every instance.
 */
package com.brivimex.api.commands;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Map;

public class BuildCommand extends ServerCommand {
protected String hspFile;
protected String parsingType;
protected boolean clearNew;
protected boolean synchronous;	
protected boolean calculateIssues;	
protected boolean doDeepFatAndTangles;
protected boolean applyActions;
/**
 * CommandFactory matches this name to read JSON whose commandName is "build" into this type.
 */
public static final String COMMAND_NAME="build";
	public BuildCommand() {
		super(COMMAND_NAME);
		hspFile = "";
		// setParsingType stores any string without a check, so "incremental" is only the starting
		// value and not the only one allowed.
		parsingType = "incremental";
		clearNew = false;
		synchronous = false;
		calculateIssues = false;
		doDeepFatAndTangles = false;
		applyActions = true;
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
	
	public void setHspFile(String s) {
		hspFile = s;
	}
	
	public String getParsingType() {
		return parsingType;
	}
	
	public void setParsingType(String s) {
		parsingType = s;
	}
	
	public boolean getClearNew() {
		return clearNew;
	}
	
	public void setClearNew(boolean b) {
		clearNew = b;
	}
	
	public boolean isSynchronous() {
		return synchronous;
	}
	
	public void setSynchronous(boolean b) {
		synchronous = b;
	}
	
	public boolean isCalculateIssues() {
		return calculateIssues;
	}
	
	public void setCalculateIssues(boolean calculateIssues) {
		this.calculateIssues = calculateIssues;
	}
	/**
	 * Returns ServerCommand's map without adding any of the build options held in this class.
	 */
	@Override
	public Map<String, String[]> getParameters() {		
 		return super.getParameters();
	}
	
	
	@Override
	public boolean isValid() {		
		return true;
	}
	
	/**
	 * Prints the pretty JSON of a newly built command, keeping null fields through serializeNulls,
	 * so the output shows every default value.
	 */
	public static void main(String[] args)
	{		
		BuildCommand bc = new BuildCommand();		
		Gson gson = new GsonBuilder().setPrettyPrinting().serializeNulls().create();	
		String s = gson.toJson(bc);
		System.out.println(s);
	}

}
