/*
 * Outgoing refresh command for the viewer: execute serializes the whole object with Gson,
 * including the hard flag, and sends the text through the given deliverer.
 */
package com.miretra.assemblies.server.websockets.lsmapi.toViewer;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.miretra.assemblies.server.websockets.commands.Command;
import com.miretra.assemblies.server.websockets.commands.ICommandResponse;

public class CommandRefresh extends Command {
	
	public CommandRefresh() {
		super(COMMAND_NAME);
	}
	
	/**
	 * Defaults to false, so a refresh sent without a setHard call serializes "hard": false.
	 */
	protected boolean hard = false;

	public String toJson() {
		Gson gson = new GsonBuilder().create();
		return gson.toJson(this);
	}
	
	@Override
	public void execute(ICommandResponse messageDeliverer) {
		messageDeliverer.send(toJson());
	}
	
	public static final String COMMAND_NAME = "refresh";

	public boolean getHard() {
		return hard;
	}

	public void setHard(boolean hard) {
		this.hard = hard;
	}
}
