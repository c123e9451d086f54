/*
 * Describes a search for nodes by a list of name patterns, plus flags that tell the server how to
 * expand and focus on what it finds. CommandFactory picks this type when commandName is
 * "findByRealName", and Gson fills the fields from the JSON. getParameters turns the fields into
 * string-array entries added to ServerCommand's map. Both isValid and getParameters depend on
 * sourceNames: with none set, the command is invalid and only the base parameters are sent.
 */
package com.brivimex.api.commands;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Map;

/**
 * Represents a command from the viewmodel that is a find command, i.e. find the nodes that match a list of name patterns
 * 
 * 
 *
 */
public class FindByRealNameCommand extends ServerCommand {

	public final static String COMMAND_NAME="findByRealName";
	protected String[] sourceNames;
	/**
	 * getAction returns this value, which has the same text as COMMAND_NAME.
	 */
	protected final static String action="findByRealName";
	protected boolean expandTarget = false;
	protected boolean expandPartitions = false;
	protected boolean exposeDependents = false;
	protected boolean focusOnTarget = false;
	protected String hierarchy;
	protected String focusOnPattern;
	
	
	public String getFocusOnPattern() {
		return focusOnPattern;
	}
	
	public void setFocusOnPattern(String focusOnPattern) {
		this.focusOnPattern = focusOnPattern;
	}

	
	public String getHierarchy() {
		return hierarchy;
	}
	public void setHierarchy(String hierarchy) {
		this.hierarchy = hierarchy;
	}

	public boolean isExpandPartitions() {
		return expandPartitions;
	}

	public void setExpandPartitions(boolean expandPartitions) {
		this.expandPartitions = expandPartitions;
	}

	public boolean isExposeDependents() {
		return exposeDependents;
	}

	public void setExposeDependents(boolean exposeDependents) {
		this.exposeDependents = exposeDependents;
	}

	public boolean isFocusOnTarget() {
		return focusOnTarget;
	}

	public void setFocusOnTarget(boolean focusOnTarget) {
		this.focusOnTarget = focusOnTarget;
	}

	public boolean isExpandTarget() {
		return expandTarget;
	}

	public void setExpandTarget(boolean eT) {
	 expandTarget = eT;
	}

	/**
	 * The controller argument is not kept; only the command name reaches the superclass. The
	 * boolean flags start false and the strings start null.
	 */
	public FindByRealNameCommand(ICommandController commandController) {
		super(COMMAND_NAME);		
		
	}

	public String[] getSourceNames() {
		return sourceNames;
	}
	public void setSourceNames(String[] sourceNames) {
		this.sourceNames = sourceNames;
	}

	@Override
	public boolean isValid() { 
		if (sourceNames!= null) return true;
		return false;
	}
	
	@Override
	public String getAction() {
		return action;
	}

	@Override
 	public Map<String, String[]> getParameters() {
 		Map<String,String[]> map = super.getParameters();
 		// Options are added only when sourceNames is set, so an invalid command adds nothing to
 		// the base map. Each boolean becomes a one-element array, for example {"true"}.
 		if (sourceNames != null) {
 			map.put("sourceName", getSourceNames());
 			map.put("expandTarget", new String[] {String.valueOf(expandTarget)});
 			map.put("expandPartitions", new String[] {String.valueOf(expandPartitions)});
 			// The exposeDependents field is sent under the key "expandDependents".
 			map.put("expandDependents", new String[] {String.valueOf(exposeDependents)});
 			map.put("focusOnTarget", new String[] {String.valueOf(focusOnTarget)});
			// When focusOnPattern or hierarchy is unset, the entry is a one-element array holding
			// null.
			map.put("focusOnPattern", new String[] {getFocusOnPattern()});
			map.put("hierarchy", new String[] {getHierarchy()});
 		}
 		return map;
	}
	
	public static void main(String[] args)
	{			
		// Builds one command with no controller and calls getParameters, discarding the result. It
		// then prints the JSON of a second instance with nulls kept.
		FindByRealNameCommand fr = new FindByRealNameCommand(null);				
		fr.getParameters();		
		Gson gson = new GsonBuilder().serializeNulls().setPrettyPrinting().create();				
		String s = gson.toJson(new FindByRealNameCommand(new CommandController(null)));			
		System.out.println(s);
		
	}

}
