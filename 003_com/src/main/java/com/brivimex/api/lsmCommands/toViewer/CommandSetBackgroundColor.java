/*
 * Outgoing command carrying three colour strings, each set through its own setter. On execute it
 * is serialized by Gson, together with inherited Command fields, and written to the response. Gson
 * leaves out fields that are still null, so a colour that was never set is absent from the JSON
 * rather than sent as null. A new command starts with all three unset.
 */
package com.brivimex.api.lsmCommands.toViewer;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.brivimex.api.commands.Command;
import com.brivimex.api.responders.IResponse;

public class CommandSetBackgroundColor extends Command {
	public static final String COMMAND_NAME = "setBackgroundColor";
	
	protected String backgroundColor;
	protected String backgroundColorDialogs;
	protected String foregroundColor;
	
	public CommandSetBackgroundColor(){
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
	public String toJson() {
		Gson gson = new GsonBuilder().create();
		return gson.toJson(this);
	}
	@Override
	public void execute(IResponse response) {
		response.send(this.toJson());
		
	}
}
