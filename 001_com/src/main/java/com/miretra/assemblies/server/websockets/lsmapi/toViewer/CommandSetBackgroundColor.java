/*
 * Outgoing command that carries three color strings to the viewer; execute serializes the object
 * with Gson and sends the JSON text through the deliverer.
 */
package com.miretra.assemblies.server.websockets.lsmapi.toViewer;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.miretra.assemblies.server.websockets.commands.Command;
import com.miretra.assemblies.server.websockets.commands.ICommandResponse;

public class CommandSetBackgroundColor extends Command {
	public CommandSetBackgroundColor() {
		super(COMMAND_NAME);
	}
	/**
	 * Each color starts null, and Gson's default settings leave out null fields, so a color not
	 * set before execute does not appear in the message.
	 */
	protected String backgroundColor;
	protected String backgroundColorDialogs;
	protected String foregroundColor;
	
	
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
	

	public String toJson() {
		// Gson writes the instance fields, including those inherited from Command, under their
		// field names; it skips the static COMMAND_NAME.
		Gson gson = new GsonBuilder().create();
		return gson.toJson(this);
	}
	
	public static final String COMMAND_NAME = "setBackgroundColor";
	

	@Override
	public void execute(ICommandResponse messageDeliverer) {
		messageDeliverer.send(toJson());		
	}
}
