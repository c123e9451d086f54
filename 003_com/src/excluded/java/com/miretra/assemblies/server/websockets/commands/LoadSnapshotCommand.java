/*
 * Loads a snapshot by passing the repository, depot and snapshot fields to g.n().c and sending its
 * result under "result". If the call throws, the reply carries the exception message under "error"
 * instead. Both replies include cmdResponseFor, because it is added before the try.
 */
package com.miretra.assemblies.server.websockets.commands;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.miretra.assemblies.server.a.g;
import com.miretra.logging.HeadwayLogger;
import com.miretra.util.json.JsonUtilities;

import java.util.Map;

public class LoadSnapshotCommand extends ServerCommand {

	/**
	 * These three fields start as null and are passed through unchanged. If a field is never set,
	 * the log line shows the text null and the call receives null.
	 */
	protected String repository;

	protected String depot;

	protected String snapshot;

	//default name of command
	public static final String COMMAND_NAME = "/loadSnapshot";
	
	public LoadSnapshotCommand() {
		super(COMMAND_NAME);
	}

	@Override
	public void execute(ICommandResponse response){
		HeadwayLogger.info("SERVER IN: "+ repository+","+depot+","+snapshot);
		response.add("cmdResponseFor", COMMAND_NAME);

			try {
				response.add("result",  g.n().c(repository, depot, snapshot) );
				response.send();
			} catch (Exception e) {
				e.printStackTrace();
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
	public Map<String, String[]> getParameters(){
		return super.getParameters();
	}


	/**
	 * Because serializeNulls is set, the printed JSON lists repository, depot and snapshot with
	 * null values, which shows every key this command carries.
	 */
	public static void main(String[] args) {

		LoadSnapshotCommand ls = new LoadSnapshotCommand();

		Gson gson = new GsonBuilder()
				.serializeNulls()
				.setPrettyPrinting()
				.create();

		System.out.println( gson.toJson(ls));
	}
}
