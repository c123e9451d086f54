/*
 * Carries a single grouping switch, set through setGrouping and read back through getSlicing,
 * which the inherited getParameters serializes into form parameters.
 */
package com.brivimex.api.commands;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Map;

/**
 * No constructor is declared, so the no-argument ServerCommand constructor runs and no command
 * name is passed up.
 */
public class GroupingCommand extends ServerCommand {

	public final static String COMMAND_NAME = "grouping";

	public boolean grouping;

	public boolean getSlicing() {
		return grouping;
	}

	public void setGrouping(boolean grouping) {
		this.grouping = grouping;
	}

	@Override
	public boolean isValid() {
		return true;
	}

	@Override
	public Map<String, String[]> getParameters() {
		return super.getParameters();
	}

	public static void main(String[] args) {

		new GroupingCommand().getParameters();

		Gson androidGsonBuilder;
		GsonBuilder gsonBuilder = new GsonBuilder();
		androidGsonBuilder = gsonBuilder.serializeNulls().setPrettyPrinting()
				.create();

		System.out.println(androidGsonBuilder.toJson(new GroupingCommand()));

	}
}
