/*
 * Reacts to a project-saved notification by rebuilding the saved project and pushing the build
 * result out through the shared broadcaster. The saved file name comes from the command. A null
 * name ends the call without a build, and so does a name that differs from the controller's
 * current project file. When there is no current project, or it has no file, any saved project is
 * built. Every exception is logged and swallowed, including a failed cast of the command, so the
 * caller gets no error reply.
 */
package com.miretra.assemblies.server.websockets.handlers;

import com.miretra.assemblies.server.ServerControl;
import com.miretra.assemblies.server.build.ControllerService;
import com.miretra.assemblies.server.websockets.commands.ICommandResponse;
import com.miretra.assemblies.server.websockets.commands.ProjectSavedCommand;
import com.miretra.assemblies.server.websockets.commands.ProjectSavedResponse;
import com.miretra.assemblies.server.websockets.commands.ResponseBroadcaster;
import com.miretra.assemblies.server.websockets.commands.ServerCommand;
import com.miretra.foundation.codemap.data.BuildResult;
import com.miretra.foundation.codemap.ops.DefaultHandler2;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.ModelAccess;
import com.miretra.util.json.JsonUtilities;

import java.io.File;

public class ProjectSavedHandler extends BaseHandler {

	DefaultHandler2 codemapBuilder = new DefaultHandler2();

	public void handleProjectSaved(ModelAccess ma, ServerCommand command, ICommandResponse response, ResponseBroadcaster messageBroadcaster) {
		try {
			String fileName;
			BuildResult result;
			fileName = ((ProjectSavedCommand) command).getHspFile();
			if (fileName == null) {
				HeadwayLogger.info(" Proj file is null on project saved");
				return;
			}
			HeadwayLogger.info(" Proj file saved is: " + fileName);	

			ControllerService controller = ControllerService.getInstance();

			if (controller.getCurrentProject() != null && 
				controller.getCurrentProject().getFile() != null) {			
				// We'll only build the savedProject
				String curr = controller.getCurrentProject().getFile().getAbsolutePath();
				File savedProject = new File(fileName);
				HeadwayLogger.info(" Comparing Current project: " + curr);
				HeadwayLogger.info("           Saved to project: " + savedProject.getAbsolutePath());
				// Paths are compared as exact strings from getAbsolutePath, which resolves
				// relative names against the working directory but does not normalise them. For
				// example, with the current project at /work/a.hsp, a saved name of
				// /work/x/../a.hsp does not match, so the build is skipped.
				if (!curr.equals(savedProject.getAbsolutePath())) {
					HeadwayLogger.info(" Proj saved broadcast skipping as project files differ ");
					return;
				}
				HeadwayLogger.info(" Proj saved broadcast proceeding as project files match ");
			}

			int rebuildCount = 1;
			result = controller.build(fileName, "bypass", true, false, true, response);

			HeadwayLogger.info("S101S processing refresh arch view after project saved command.");
			ProjectSavedResponse refreshResponse = new ProjectSavedResponse(result);
			// The refreshed result goes out through the broadcaster's sendToAll as JSON, not
			// through this request's response.
			ResponseBroadcaster.getInstance((ServerControl) null).sendToAll(JsonUtilities.toJson(refreshResponse));
			HeadwayLogger.info("Build result (as a result of a project saved) sent.");
		} catch (Exception e) {
			HeadwayLogger.logStackTrace(e);
		}
	}
}
