/*
 * Publishes a snapshot through the controller and answers with the command name and an error
 * string, which is empty on success.
 */
package com.miretra.assemblies.server.websockets.handlers;

import com.miretra.assemblies.server.build.ControllerService;
import com.miretra.assemblies.server.websockets.commands.ICommandResponse;
import com.miretra.assemblies.server.websockets.commands.PublishCommand;
import com.miretra.assemblies.server.websockets.commands.ServerCommand;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.ModelAccess;

public class PublishHandler extends BaseHandler {

    @Override
    public void handle(ModelAccess ma, ServerCommand command, ICommandResponse response) {
        // The cast is outside the try, so a command of another type throws out of handle instead
        // of being answered.
        PublishCommand pubCommand = (PublishCommand)command;

        String repository = pubCommand.getRepository();
        String depot = pubCommand.getDepot();
        String snapshot = pubCommand.getSnapshot();
        HeadwayLogger.info("SERVER IN: " + repository + "," + depot + "," + snapshot);
        
        // answered as the other commands are: the listeners read cmdResponseFor, and the error
        // (the licence's reason or the failure) is empty once the snapshot is published
        String error;
        try {
            error = ControllerService.getInstance().publish(repository, depot, snapshot);
        } catch (RuntimeException e) {
            // Only runtime exceptions are caught, and their toString becomes the error. For
            // example, an IllegalStateException with message x yields
            // java.lang.IllegalStateException: x.
            error = e.toString();
        }
        response.add("cmdResponseFor", PublishCommand.COMMAND_NAME);
        response.add("error", error == null ? "" : error);
        response.send();
    }
}
