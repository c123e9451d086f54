/*
 * Turns JSON text received over the WebSocket into typed command or response objects. Each method
 * parses the text twice: first into the base class to read the name field, then, by switching on
 * that name, into the matching subclass so its extra fields are filled. Unknown names log a
 * warning and return the base-class object, while empty input or a missing name returns null.
 */
package com.miretra.assemblies.server.websockets.commands;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.miretra.logging.HeadwayLogger;

import java.util.Map;

public class CommandFactory {

	/**
	 * Don't instantiate me
	 */
	private CommandFactory() {

	};

	/**
	 * Returns null when Gson yields null, as it does for empty input, or when the JSON has no
	 * commandName. Malformed JSON makes Gson throw.
	 */
	public static ServerCommand generateCommandFromJSON(String json) {
		HeadwayLogger.info(" ------- Deserializing Command rxd from viewmodel:" + json);
		Gson gson = new GsonBuilder().create();
		//  Get the command name and create the right type!
		ServerCommand cmd = gson.fromJson(json, ServerCommand.class);
		if (cmd == null || cmd.getCommandName() == null) {
			return null;
		}
		// A switch on a String compares with equals, so names are case-sensitive: "Refresh"
		// matches but "refresh" falls to the default. Names with a leading slash, such as
		// "/getBuildIssues", must be sent with the slash.
		switch (cmd.getCommandName()) {
		case "findByRealName": {
			cmd = (ServerCommand) gson.fromJson(json, FindByRealNameCommand.class);
			break;
		}
		case "slice": {
			cmd = (ServerCommand) gson.fromJson(json, SlicingCommand.class);
			break;
		}
		case "expand": {
			cmd = (ServerCommand) gson.fromJson(json, ExpandCommand.class);
			break;
		}
		case "collapse": {
			cmd = (ServerCommand) gson.fromJson(json, CollapseCommand.class);
			break;
		}
		case "getConfig": {
			cmd = (ServerCommand) gson.fromJson(json, GetConfigCommand.class);
			break;
		}
		case "createView": {
			cmd = (ServerCommand) gson.fromJson(json, CreateViewCommand.class);
			break;
		}
		case "createArchView": {
			cmd = (ServerCommand) gson.fromJson(json, CreateArchViewCommand.class);
			break;
		}
		case "Refresh": {
			cmd = (ServerCommand) gson.fromJson(json, RefreshCommand.class);
			break;
		}
		case "getXBase": {
			cmd = (ServerCommand) gson.fromJson(json, XBaseCommand.class);
			break;
		}
		case "grouping": {
			cmd = (ServerCommand) gson.fromJson(json, GroupingCommand.class);
			break;
		}
		case "partition": {
			cmd = (ServerCommand) gson.fromJson(json, PartitionCommand.class);
			break;
		}
		case "findByIds": {
			cmd = (ServerCommand) gson.fromJson(json, FindByIdsCommand.class);
			break;
		}
		case BuildCommand.COMMAND_NAME: {
			cmd = (ServerCommand) gson.fromJson(json, BuildCommand.class);
			break;
		}
		case "/getBuildIssues": {
			cmd = (ServerCommand) gson.fromJson(json, GetBuildIssuesCommand.class);
			break;
		}
		case "publish": {
			cmd = (ServerCommand) gson.fromJson(json, PublishCommand.class);
			break;
		}
		case "projectSaved": {
			cmd = (ServerCommand) gson.fromJson(json, ProjectSavedCommand.class);
			break;
		}
		case "log": {
			cmd = (ServerCommand) gson.fromJson(json, LogCommand.class);
			break;
		}
		case ActionsCommand.COMMAND_NAME: {
			cmd = (ServerCommand) gson.fromJson(json, ActionsCommand.class);
			break;
		}
		case CollaborationCommand.COMMAND_NAME: {
			cmd = (ServerCommand) gson.fromJson(json, CollaborationCommand.class);
			break;
		}
		case "checkServerLicense": {
			cmd = (ServerCommand) gson.fromJson(json, CheckServerLicenseCommand.class);
			break;
		}
		case "stopServer": {
			cmd = (ServerCommand) gson.fromJson(json, StopServerCommand.class);
			break;
		}
		case "initialServerHandshakeCommand": {
			cmd = (ServerCommand) gson.fromJson(json, InitialServerHandshakeCommand.class);
			break;
		}

		case "/collectBuild": {
			cmd = (ServerCommand) gson.fromJson(json, CollectBuildCommand.class);
			break;
		}
		// An unknown name is not rejected: the caller still receives the plain ServerCommand
		// parsed above, filled with only the base-class fields.
		default: {
			HeadwayLogger.warning("Cannot generate ServerCommand from gson");
		}
		}
		return cmd;
    }

	/**
	 * Uses the same two-pass scheme keyed on cmdResponseFor. For example,
	 * {"cmdResponseFor":"build","buildResult":{...}} is read a second time as BuildResponse so
	 * that buildResult is populated.
	 */
	public static ServerResponse generateResponseFromJSON(String responseFromServer) {
		Gson gson = new GsonBuilder().create();
		ServerResponse resp = gson.fromJson(responseFromServer, ServerResponse.class);
		if (resp == null || resp.getCmdResponseFor() == null ) {
			return null;
		}
		switch (resp.getCmdResponseFor()) {
		case BuildCommand.COMMAND_NAME: {
				resp = (ServerResponse) gson.fromJson(responseFromServer, BuildResponse.class);
				break;
			}
		case "/getBuildIssues": {
				resp = (ServerResponse) gson.fromJson(responseFromServer, GetBuildIssuesResponse.class);
				break;
			}
		case "projectSaved": {
				resp = (ServerResponse) gson.fromJson(responseFromServer, ProjectSavedResponse.class);
				break;
			}
		case "userMessage": {
				resp = (ServerResponse) gson.fromJson(responseFromServer, UserMessageResponse.class);
			break;
		}
		// An unmatched reply falls through and the base ServerResponse is returned after the raw
		// text is logged.
		default: {
			HeadwayLogger.warning("S101 comms error: Cannot generate ServerResponse from gson: "  + responseFromServer);
		}
		}
		return resp;
    }

	/**
	 * The sample name "find" matches no case, so the default branch logs a warning and the loop
	 * prints whatever parameters the base ServerCommand holds.
	 */
	public static void main(String[] args) {
		String json = "{\"parms\":{\"nodes\":[]},\"expandTarget\":\"false\",\"commandName\":\"find\"}";
		ServerCommand command = generateCommandFromJSON(json);
		System.out.println(new GsonBuilder().create().toJson(command));
		for (Map.Entry entry : command.getParameters().entrySet()) {
			HeadwayLogger.info("          Key = " + (String) entry.getKey());
			for (String each : (String[]) entry.getValue()) {
				HeadwayLogger.info("         \t\t Value = " + each);
			}
		}
	}
}
