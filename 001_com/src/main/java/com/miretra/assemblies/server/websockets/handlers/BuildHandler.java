package com.miretra.assemblies.server.websockets.handlers;

import com.miretra.assemblies.server.build.ControllerService;
import com.miretra.assemblies.server.websockets.commands.BuildCommand;
import com.miretra.assemblies.server.websockets.commands.BuildResponse;
import com.miretra.assemblies.server.websockets.commands.ICommandResponse;
import com.miretra.assemblies.server.websockets.commands.ServerCommand;
import com.miretra.foundation.codemap.data.BuildResult;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.ModelAccess;
import com.miretra.util.json.JsonUtilities;

/**
 * Builds the project, then runs the codemap pass on that build's bid and replies with a
 * BuildResponse.
 */
public class BuildHandler extends BaseHandler {
    @Override
    public void handle(ModelAccess modelAccess, ServerCommand command, ICommandResponse response) {

        BuildCommand castedCommand = (BuildCommand) command;
        String path = castedCommand.getHspFile();
        String parsingType = castedCommand.getParsingType();
        // The response is passed in so the build can report through it before the final result is
        // sent.
        BuildResult result = ControllerService.getInstance().build(path, parsingType, true, castedCommand.getClearNew(), castedCommand.isApplyActions(), response);

        // The codemap operation must run after build, because it needs the bid that build
        // returned. The fixed true flags are enabled on every build. A build that was refused
        // (licence, missing project file) is answered with its own reason.
        BuildResult refreshedWithCMDone = result.getError() != null ? result : ControllerService.getInstance().runCodemapOperation(result.getBid(), castedCommand.isCalculateIssues(), true, true, true, true, true, true, castedCommand.isDoDeepFatAndTangles());

        String resultString = JsonUtilities.toJson(new BuildResponse(refreshedWithCMDone));
        response.send(resultString);
        HeadwayLogger.info("Build result sent.");
    }
}
