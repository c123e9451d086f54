/*
 * Publishes a snapshot by passing the repository, depot and snapshot fields to g.n().b and
 * replying with the outcome. The reply always starts with cmdResponseFor. It then holds the call's
 * value under "Result", or the exception message under "error" if the call throws. getAction
 * reports the fixed action string "publish", and isValid accepts every instance.
 */
package com.miretra.assemblies.server.websockets.commands;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.miretra.assemblies.server.a.g;
import com.miretra.logging.HeadwayLogger;
import com.miretra.util.json.JsonUtilities;

import java.util.Map;

public class PublishCommand extends ServerCommand{

	protected String repository;

	protected String depot;

	protected String snapshot;

	public PublishCommand(){

	}
	//default name of command
	public static final String COMMAND_NAME = "publish";
	protected static final String action = "publish";


	@Override
	public boolean isValid() {
		return true;
	}

	@Override
	public String getAction(){
		return action;
	}

	/**
	 * Only this constructor hands COMMAND_NAME to ServerCommand. The controller argument is not
	 * kept in any field of this class.
	 */
	public PublishCommand(ICommandController controller) {
		super(COMMAND_NAME);
	}

	@Override
	public void execute(ICommandResponse response){
		HeadwayLogger.info("SERVER IN: "+ repository+","+depot+","+snapshot);
		response.add("cmdResponseFor", COMMAND_NAME);

		try {
			// The key is "Result" with a capital R, unlike "result" in LoadSnapshotCommand, so
			// clients reading both replies must match case exactly.
			response.add("Result",  g.n().b(repository, depot, snapshot) );
			response.send();
		} catch (Exception e) {
			response.add("error", JsonUtilities.toJson(e.getMessage()));
			e.printStackTrace();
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


	public static void main(String[] args) {

		// The null argument resolves to the CommandController(j) constructor. The printed JSON
		// shows the three snapshot fields as null.
		PublishCommand ls = new PublishCommand(new CommandController(null));

		Gson gson = new GsonBuilder()
				.serializeNulls()
				.setPrettyPrinting()
				.create();

		System.out.println( gson.toJson(ls));
	}
}
