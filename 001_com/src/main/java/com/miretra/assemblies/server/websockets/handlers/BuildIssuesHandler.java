/*
 * Looks up an earlier build by the command's bid and reruns the codemap operation on it, limited
 * to the issue kinds the command asks for. It then sends the resulting BuildIssues to the client
 * as JSON.
 */
package com.miretra.assemblies.server.websockets.handlers;

import com.miretra.assemblies.server.build.ControllerService;
import com.miretra.assemblies.server.websockets.commands.GetBuildIssuesCommand;
import com.miretra.assemblies.server.websockets.commands.GetBuildIssuesResponse;
import com.miretra.assemblies.server.websockets.commands.ICommandResponse;
import com.miretra.assemblies.server.websockets.commands.ServerCommand;
import com.miretra.foundation.codemap.data.BuildIssues;
import com.miretra.foundation.codemap.data.BuildResult;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.ModelAccess;
import com.miretra.util.json.JsonUtilities;

public class BuildIssuesHandler extends BaseHandler {

    @Override
    public void handle(ModelAccess modelAccess, ServerCommand command, ICommandResponse response) {
        GetBuildIssuesCommand castedCommand = (GetBuildIssuesCommand) command;

        // Starts empty, so an unknown bid still gets a reply with no issues instead of failing.
        BuildIssues buildIssues = new BuildIssues();

        BuildResult result = ControllerService.getInstance().getBuildResult(castedCommand.getBid());

        // The result is null when the controller holds no build for that bid, and then the empty
        // BuildIssues above is sent.
        if (result != null) {
            // The second argument is fixed to true, so issues are always computed on this path.
            // Each remaining flag passes the command's matching request straight through.
            BuildResult refreshedWithIssue = ControllerService.getInstance().runCodemapOperation(
                    result.getBid(), true, castedCommand.isGetViolations(), castedCommand.isGetTangles(), castedCommand.isGetFatPackages(),
                    castedCommand.isGetFatClasses(), castedCommand.isGetFatMethods(), castedCommand.isGetNewDependencies(), castedCommand.isGetDeepLists());

            buildIssues = refreshedWithIssue.getBuildIssues();
        }
        GetBuildIssuesResponse issuesResponse = new GetBuildIssuesResponse();
        issuesResponse.setBuildIssues(buildIssues);
        String resultString = JsonUtilities.toJson(issuesResponse);
        response.send(resultString);
        HeadwayLogger.info("Build issues sent.");
    }
}
