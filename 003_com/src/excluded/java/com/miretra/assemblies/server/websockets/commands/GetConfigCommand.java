/*
 * Answers a config request by replying with the values read from g. cmdResponseFor is added before
 * the try, so both the success reply and the error reply name the command. Keys added before a
 * failure stay in the reply. For example, if g.p() throws, the error reply still carries "version"
 * beside "error".
 */
package com.miretra.assemblies.server.websockets.commands;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.miretra.assemblies.server.a.g;
import com.miretra.util.json.JsonUtilities;

import java.util.Map;

public class GetConfigCommand extends ServerCommand{
	

	//default name of command
	public static final String COMMAND_NAME = "getConfig";

	public GetConfigCommand() {
		super(COMMAND_NAME);
	}

	@Override
	public void execute(ICommandResponse response){
		response.add("cmdResponseFor", COMMAND_NAME);
		
		try {
			response.add("version", g.a_4.toString());
			response.add("language", g.p());
			response.send();
		} catch (Exception e) {
			e.printStackTrace();
			// The exception message is converted with JsonUtilities before it is stored, and the
			// reply is still sent, so the client always gets an answer.
			response.add("error", JsonUtilities.toJson(e.getMessage()));
			response.send();
		}
	}
	
	@Override
	public boolean isValid(){
		return true;
	}
	
	@Override
	public Map<String, String[]> getParameters(){
		return super.getParameters();
	}

	public static void main(String[] args) {
	
		GetConfigCommand c = new GetConfigCommand();
		
		Gson gson = new GsonBuilder()
				.serializeNulls()
				.setPrettyPrinting()
				.create();

		System.out.println( gson.toJson(c));
	}

}
