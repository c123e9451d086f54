/*
 * Turns JSON text into a ServerCommand by reading it with Gson twice. The first read uses the base
 * class to learn the commandName, and the second uses the concrete class that name selects. Input
 * that yields no object or no name gives null, while an unrecognized name gives the base-class
 * object and a warning. Only static use is possible, because the constructor is private.
 */
package com.miretra.assemblies.server.websockets.commands;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.miretra.logging.HeadwayLogger;

import java.util.Map;

/**
 * Introduction: builds a ServerCommand from its JSON form
 *
 */
public class CommandFactory {

	private CommandFactory(){
	}

	public static ServerCommand generateCommandFromJSON(String msg){
		// The JSON is first read as a plain ServerCommand to get its name, then read again into the concrete command class
		HeadwayLogger.info(" ------- Deserializing Command rxd from viewmodel:" + msg);
		Gson gson = new GsonBuilder().create();

		// Gson gives null here when there is no object to read, for example for null input.
		ServerCommand cmd = gson.fromJson(msg, ServerCommand.class);
		// Callers must handle null, and no warning is logged in this case.
		if (cmd == null || cmd.getCommandName() == null) {
			//quietly ignore null command name presented - do nothing!
			return null;
		}
		// Names are matched exactly and case-sensitively: "Refresh" selects RefreshCommand but
		// "refresh" does not. Some names begin with a slash, such as "/build", "/force" and
		// "/collectBuild".
		if (cmd.getCommandName().equals("findByRealName")) {
			cmd = gson.fromJson(msg, FindByRealNameCommand.class);
		} else if (cmd.getCommandName().equals("slice")) {
			cmd = gson.fromJson(msg, SlicingCommand.class);
		} else if (cmd.getCommandName().equals("expand")) {
			cmd = gson.fromJson(msg, ExpandCommand.class);
		} else if (cmd.getCommandName().equals("collapse")) {
			cmd = gson.fromJson(msg, CollapseCommand.class);
		} else if (cmd.getCommandName().equals("getConfig")) {
			cmd = gson.fromJson(msg, GetConfigCommand.class);
		} else if (cmd.getCommandName().equals("createView")) {
			cmd = gson.fromJson(msg, CreateViewCommand.class);
		} else if (cmd.getCommandName().equals("createArchView")) {
			cmd = gson.fromJson(msg, CreateArchViewCommand.class);
		} else if (cmd.getCommandName().equals("Refresh")) {
			cmd = gson.fromJson(msg, RefreshCommand.class);
		} else if (cmd.getCommandName().equals("getXBase")) {
			cmd = gson.fromJson(msg, b.class);
		} else if (cmd.getCommandName().equals("grouping")) {
			cmd = gson.fromJson(msg, GroupingCommand.class);
		} else if (cmd.getCommandName().equals("partition")) {
			cmd = gson.fromJson(msg, PartitionCommand.class);
		} else if (cmd.getCommandName().equals("findByIds")) {
			cmd = gson.fromJson(msg, FindByIdsCommand.class);
		} else if (cmd.getCommandName().equals("/build")) {
			cmd = gson.fromJson(msg, BuildCommand.class);
		} else if (cmd.getCommandName().equals("publish")) {
			cmd = gson.fromJson(msg, PublishCommand.class);
		} else if (cmd.getCommandName().equals("projectSaved")) {
			cmd = gson.fromJson(msg, ProjectSavedCommand.class);
		} else if (cmd.getCommandName().equals("log")) {
			cmd = gson.fromJson(msg, LogCommand.class);
		} else if (cmd.getCommandName().equals("actions")) {
			cmd = gson.fromJson(msg, ActionsCommand.class);
		} else if (cmd.getCommandName().equals("/force")) {
			cmd = gson.fromJson(msg, CollaborationCommand.class);
		} else if (cmd.getCommandName().equals("checkServerLicense")) {
			cmd = gson.fromJson(msg, CheckServerLicenseCommand.class);
		} else if (cmd.getCommandName().equals("stopServer")) {
			cmd = gson.fromJson(msg, StopServerCommand.class);
		} else if (cmd.getCommandName().equals("initialServerHandshakeCommand")) {
			cmd = gson.fromJson(msg, InitialServerHandshakeCommand.class);
		} else if (cmd.getCommandName().equals("/collectBuild")) {
			cmd = gson.fromJson(msg, CollectBuildCommand.class);
		} else {
			HeadwayLogger.warning("Cannot generate ServerCommand from gson");
		}

		return cmd;
	}

	public static void main(String [] args) {
		// The name "find" matches no branch (only findByRealName and findByIds exist), so this
		// takes the warning path and prints the base-class object.
		ServerCommand command = generateCommandFromJSON("{\"parms\":{\"nodes\":[]},\"expandTarget\":\"false\",\"commandName\":\"find\"}");
		Gson gn= new GsonBuilder().create();
		System.out.println(gn.toJson(command));
		// Each parameter maps a key to an array, and every value is logged on its own line.
		for (Map.Entry<String, String[]> entry: command.getParameters().entrySet() ) {
			HeadwayLogger.info("          Key = " + entry.getKey());
			for (String val : entry.getValue()) {
				HeadwayLogger.info("         \t\t Value = " + val);
			}
		}
	}
}
