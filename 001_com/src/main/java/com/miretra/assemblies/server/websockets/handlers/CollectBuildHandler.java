/*
 * Collects a build by its bid and, unless collection reported an error, runs the codemap operation
 * on it with the command's population flags. It sends the resulting BuildResult to the client as
 * JSON.
 */
package com.miretra.assemblies.server.websockets.handlers;

import com.miretra.assemblies.server.build.ControllerService;
import com.miretra.assemblies.server.websockets.commands.CollectBuildCommand;
import com.miretra.assemblies.server.websockets.commands.ICommandResponse;
import com.miretra.assemblies.server.websockets.commands.ServerCommand;
import com.miretra.foundation.codemap.data.BuildResult;
import com.miretra.seaview.ModelAccess;
import com.miretra.util.json.JsonUtilities;

public class CollectBuildHandler extends BaseHandler {
    @Override
    public void handle(ModelAccess modelAccess, ServerCommand command, ICommandResponse response) {

        CollectBuildCommand castedCommand = (CollectBuildCommand) command;
        // The codemap step below uses the bid of this result, not the command's bid, so it runs on
        // whatever build collection returned.
        BuildResult result = ControllerService.getInstance().collectBuild(castedCommand.getBid(), "collectBuild");

        // The fifth and sixth flags are always true, whatever the command asks for. A build that
        // cannot be collected is answered with its own reason.
        BuildResult collectionResult = result.getError() != null ? result : ControllerService.getInstance().runCodemapOperation(
                result.getBid(), castedCommand.isPopulateIssues(), castedCommand.isPopulateViolations(), castedCommand.isPopulateTangles(),
                castedCommand.isPopulateFat(), true, true, castedCommand.isPopulateDelta(), castedCommand.doDeepFatAndTangles());

        // The BuildResult itself is serialized, not wrapped in a response object, so the client
        // receives its fields at the top level.
        String resultString = JsonUtilities.toJson(collectionResult);
        response.send(resultString);

    }
}
