/*
 * Outgoing viewer command that carries three color strings. When executed, it serializes itself
 * with Gson and sends the JSON through the command response.
 */
package com.miretra.assemblies.plugin.lsmapi.toViewer;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.miretra.assemblies.server.websockets.commands.Command;
import com.miretra.assemblies.server.websockets.commands.ICommandResponse;

public class CommandSetBackgroundColor extends Command {
	public static final String COMMAND_NAME = "setBackgroundColor";
	/**
	 * The three color fields start as null; default Gson omits null fields, so any color that is
	 * never set is simply absent from the message.
	 */
	protected String backgroundColor;
	protected String backgroundColorDialogs;
	protected String foregroundColor;

	public CommandSetBackgroundColor() {
		super(COMMAND_NAME);
	}

	public String getBackgroundColor() {
		return backgroundColor;
	}

	public String getBackgroundColorDialogs() {
		return backgroundColorDialogs;
	}

	public void setBackgroundColor(String backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	public void setBackgroundColorDialogs(String backgroundColorDialogs) {
		this.backgroundColorDialogs = backgroundColorDialogs;
	}

	public String getForegroundColor() {
		return foregroundColor;
	}

	public void setForegroundColor(String foregroundColor) {
		this.foregroundColor = foregroundColor;
	}

	/**
	 * Builds a new Gson on every call; the output is the inherited Command fields plus the colors
	 * that are not null.
	 */
	public String toJson() {
		GsonBuilder gsonBuilder = new GsonBuilder();
		Gson gson = gsonBuilder.create();
		return gson.toJson(this);
	}

	@Override
	public void execute(ICommandResponse commandResponse) {
		commandResponse.send(this.toJson());
	}
}
