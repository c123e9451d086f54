/*
 * Outgoing viewer command named "refresh". When executed, it sends itself as Gson JSON through the
 * given response, together with a hard flag.
 */
package com.miretra.assemblies.plugin.lsmapi.toViewer;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.miretra.assemblies.server.websockets.commands.Command;
import com.miretra.assemblies.server.websockets.commands.ICommandResponse;

public class CommandRefresh extends Command {

	public static final String COMMAND_NAME = "refresh";

	/**
	 * False unless setHard is called; Gson always writes a primitive, so the JSON always contains
	 * this flag.
	 */
	protected boolean hard = false;

	public CommandRefresh() {
		super(COMMAND_NAME);
	}

	public String toJson() {
		GsonBuilder gsonBuilder = new GsonBuilder();
		Gson gson = gsonBuilder.create();
		return gson.toJson(this);
	}

	@Override
	public void execute(ICommandResponse commandResponse) {
		// Serializes at send time, so setter calls made before execute are reflected in the
		// message.
		commandResponse.send(this.toJson());
	}

	public boolean getHard() {
		return hard;
	}

	public void setHard(boolean hard) {
		this.hard = hard;
	}

}
