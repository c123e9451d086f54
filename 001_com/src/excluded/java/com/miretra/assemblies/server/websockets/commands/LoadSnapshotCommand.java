/*
 * Handles the /loadSnapshot command: the repository, depot and snapshot fields are passed in that
 * order to a lookup call, whose string is sent back under "result", or the exception message under
 * "error". main prints an empty command as JSON.
 */
package com.miretra.assemblies.server.websockets.commands;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.miretra.logging.HeadwayLogger;
import com.miretra.util.json.JsonUtilities;

import java.util.Map;

public class LoadSnapshotCommand extends ServerCommand {

	protected String repository;
	protected String depot;
	protected String snapshot;
	
	
	public static final String COMMAND_NAME = "/loadSnapshot";
	public LoadSnapshotCommand() {
		super(COMMAND_NAME);
		
	}

	@Override
	public void execute(ICommandResponse response) {
		HeadwayLogger.info("SERVER IN: "  + repository + "," + depot + "," + snapshot);
		// Added before the try so both the success and the error reply name the command they
		// answer.
		response.add("cmdResponseFor", COMMAND_NAME);
		try {
			String result = com.miretra.assemblies.server.a.f.j().b(repository, depot, snapshot);
			response.add("result", result);
			response.send();
			
		} catch (Exception e) {
			e.printStackTrace();
			// Unlike the success result, the message is passed through JsonUtilities.toJson before
			// being added.
			response.add("error", JsonUtilities.toJson(e.getMessage()));
			response.send();
		}
		
	}

	public String getRepository() {
		return repository;
	}

	public void setRepository(String repository) {
		this.repository = repository;
	}

	public String getDepot() {
		return depot;
	}

	public void setDepot(String depot) {
		this.depot = depot;
	}

	public String getSnapshot() {
		return snapshot;
	}

	public void setSnapshot(String snapshot) {
		this.snapshot = snapshot;
	}

	@Override
	public Map<String,String[] > getParameters() {
		Map<String,String[] > parameters = super.getParameters();
		return parameters;
	}
	
	public static void main(String[] args) {
		
		// serializeNulls keeps the three unset fields in the printed output.
		Gson gson = new GsonBuilder().serializeNulls().setPrettyPrinting().create();
		LoadSnapshotCommand command = new LoadSnapshotCommand();
		
		System.out.println(gson.toJson(command));
	}

}
