/*
 * Command named "actions" with no fields of its own; CommandFactory reads JSON with that
 * commandName into this type. Both constructors pass only the name to the superclass and drop the
 * controller argument. isValid accepts every instance, and main prints the JSON with nulls kept.
 */
package com.brivimex.api.commands;

import com.brivimex.api.commandProcessor.CommandController;
import com.brivimex.api.commandProcessor.ICommandController;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Map;

public class ActionsCommand extends ServerCommand {
public static final String COMMAND_NAME="actions";

	public ActionsCommand() {
		super(COMMAND_NAME);		
	}		
		
		public ActionsCommand(ICommandController commandController) {
		super(COMMAND_NAME);
		
		
	}
	
	@Override
	public boolean isValid() {		
		return true;
	}

	@Override
	public Map<String, String[]> getParameters() {
	return super.getParameters();
	}
	
	public static void main(String[] args)
	{			
		Gson gson = new GsonBuilder().serializeNulls().setPrettyPrinting().create();		
		ActionsCommand fb = new ActionsCommand(new CommandController(null));
		String s = gson.toJson(fb);
		System.out.println(s);
		
	}

}
