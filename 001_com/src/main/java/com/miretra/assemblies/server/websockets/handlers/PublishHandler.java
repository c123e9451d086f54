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
        PublishCommand pubCommand = (PublishCommand)command;

        String repository = pubCommand.getRepository();
        String depot = pubCommand.getDepot();
        String snapshot = pubCommand.getSnapshot();
        HeadwayLogger.info("SERVER IN: " + repository + "," + depot + "," + snapshot);
        
        response.send(ControllerService.getInstance().publish(repository, depot, snapshot));
    }
}
