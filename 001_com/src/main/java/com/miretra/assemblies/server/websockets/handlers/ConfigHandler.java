/*
 * Runs the received command so that it fills the response, then sends it. Any exception is printed
 * and answered with one text message carrying the exception's message.
 */
package com.miretra.assemblies.server.websockets.handlers;

import com.miretra.assemblies.server.websockets.commands.ICommandResponse;
import com.miretra.assemblies.server.websockets.commands.ServerCommand;
import com.miretra.seaview.ModelAccess;

public class ConfigHandler extends BaseHandler {

	/** @see com.miretra.assemblies.server.websockets.handlers.BaseHandler#handle(ModelAccess, ServerCommand, ICommandResponse) */
	@Override
	public void handle(ModelAccess ma, ServerCommand command, ICommandResponse response) {
		try {
			command.execute(response);
			response.send();
		} catch (Exception e) {
			e.printStackTrace();
			response.send("Internal server exception in getConfig request: " + e.getMessage());
		}
	}
}
