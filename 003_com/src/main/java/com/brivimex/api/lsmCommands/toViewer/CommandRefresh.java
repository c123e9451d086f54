/*
 * Outgoing refresh command whose only own field is the hard flag. Execute serializes the whole
 * object with Gson and sends the text. Because hard is a primitive, Gson writes it even when it is
 * false.
 */
package com.brivimex.api.lsmCommands.toViewer;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.brivimex.api.commands.Command;
import com.brivimex.api.responders.IResponse;

public class CommandRefresh extends Command {
	protected boolean hard = false;
	public static final String COMMAND_NAME = "refresh";
	
	public CommandRefresh() {
		super(COMMAND_NAME);
	}
	
	public String toJson() {
		Gson gson = new GsonBuilder().create();
		return gson.toJson(this);
	}
	
	@Override
	public void execute(IResponse response) {
		response.send(this.toJson());
	}

	public boolean getHard() {
		return hard;
	}

	public void setHard(boolean hard) {
		this.hard = hard;
	}
	

}
