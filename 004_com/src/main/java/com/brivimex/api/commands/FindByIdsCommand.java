/*
 * Asks the server to find nodes by id strings and, as options, expand them, expose their
 * dependents and focus on them. Gson fills ids and hierarchy from the JSON keys named in
 * @SerializedName. getParameters sends the option flags and hierarchy as one-element string arrays
 * but adds no ids entry. isValid accepts every instance, whether or not ids are set.
 */
package com.brivimex.api.commands;

import com.brivimex.api.commandProcessor.ICommandController;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * Represents a command from the viewmodel that is either to request that the server :
 * - finds the server-side node with the given javaIdentifiers. Focus on it if instructed to do so.
 *
 */
public class FindByIdsCommand extends ServerCommand {

	public final static String COMMAND_NAME="findByIds";

	protected final static String action="findByIds";

	protected boolean exposeDependents;
	protected boolean expandTarget;
	/**
	 * Declared as a Boolean so that a missing JSON value stays null, which isFocusOnTarget reads
	 * as true. The two primitive flags above default to false.
	 */
	protected Boolean focusOnTarget;

	@SerializedName("hierarchy")
	protected String hierarchy;


	@SerializedName("ids")
	protected String[] ids;

	public String getHierarchy( ){
		return hierarchy;
	}
	public void setHierarchy(String h){
		hierarchy = h;
	}
	
	public String[] getIds() {
		return ids;
	}

	public void setIds(String[] ids) {
		this.ids = ids;
	}

	public boolean isExposeDependents() {
		return exposeDependents;
	}

	public void setExposeDependents(boolean exposeDependents) {
		this.exposeDependents = exposeDependents;
	}

	public boolean isExpandTarget() {
		return expandTarget;
	}

	public void setExpandTarget(boolean b) { expandTarget = b; }

	public boolean isFocusOnTarget() {
		if (focusOnTarget==null) return true;
		return focusOnTarget;
	}
	public void setFocusOnTarget(boolean b1) { focusOnTarget = b1; }

	/**
	 * The controller argument is not stored; only the command name reaches the superclass.
	 */
	public FindByIdsCommand(ICommandController commandController) {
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

	@Override
 	public Map<String, String[]> getParameters() {
 		Map<String,String[]> map = super.getParameters();  
 		map.put("expandTarget", new String[] {new Boolean(isExpandTarget()).toString()});
 		// expandPartitions is always sent as "true"; no field controls it.
 		map.put("expandPartitions", new String[] {new Boolean(true).toString()});
 		map.put("exposeDependents", new String[] {new Boolean(isExposeDependents()).toString()});
 		// When focusOnTarget was never set this sends "true". For example, the command built in
 		// main gives {"true"}.
 		map.put("focusOnTarget", new String[] {new Boolean(isFocusOnTarget()).toString()});
		 map.put("hierarchy", new String[] {getHierarchy()});
 		return map;
	}
	
	
	
	public static void main(String[] args)
	{			
	
		// Builds a command with the ids "111" and "222" and calls getParameters, discarding the
		// result. It then prints the JSON with nulls kept, where focusOnTarget shows as null
		// because it was never set.
		FindByIdsCommand fr = new FindByIdsCommand(null);	
		fr.setIds(new String[]{"111","222"});
		
		fr.getParameters();
		Gson gson = new GsonBuilder().serializeNulls().setPrettyPrinting().create();				
		
		String s = gson.toJson(fr);
			
		System.out.println(s);
		
	}



}
