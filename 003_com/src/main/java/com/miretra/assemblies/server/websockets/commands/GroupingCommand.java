package com.miretra.assemblies.server.websockets.commands;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Map;

/**
 * Has no constructor calling super with COMMAND_NAME, so the name is not passed to ServerCommand
 * here.
 */
public class GroupingCommand extends ServerCommand {

	public boolean grouping;
	/**
	* default name of command
	*/
	public static final String COMMAND_NAME = "grouping";

	/**
	 * Returns the grouping flag despite its name.
	 */
	public boolean getSlicing(){
		return this.grouping;
	}

	public void setGrouping( boolean grouping ){
		this.grouping = grouping;
	}


	@Override
	public boolean isValid(){
		return true;
	}

	@Override
	public Map<String, String[]> getParameters(){
		// the grouping op reads the flag as its "value", "on" or "off"
		Map<String, String[]> params = super.getParameters();
		params.put("value", new String[] { grouping ? "on" : "off" });
		return params;
	}

	/**
	 * The codemap operation that the view handler runs for this command.
	 */
	@Override
	public String getAction() {
		return COMMAND_NAME;
	}
	
		
	public static void main(String[] args) {
		
		// The result of getParameters is unused; a fresh instance is what gets printed.
		GroupingCommand command = new GroupingCommand();
		command.getParameters();

		Gson gson = new GsonBuilder()
		.serializeNulls()
		.setPrettyPrinting()
		.create();

		System.out.println( gson.toJson(new GroupingCommand()));
	}
	
}
