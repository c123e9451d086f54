package com.miretra.assemblies.server.websockets.handlers;

import com.miretra.assemblies.server.build.ControllerService;
import com.miretra.assemblies.server.websockets.commands.ICommandResponse;
import com.miretra.assemblies.server.websockets.commands.ServerCommand;
import com.miretra.foundation.codemap.data.BuildResult;
import com.miretra.foundation.hinode.ModelProvider;
import com.miretra.foundation.restructuring.api.ActionLists;
import com.miretra.foundation.restructuring.tangle.RestructuringPlan;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.LanguagePackLocator;
import com.miretra.seaview.LocalProject;
import com.miretra.seaview.ModelAccess;
import com.miretra.seaview.ModelHolder;

/**
 * Applies the holder's restructuring actions and sends the resulting BuildResult (empty action
 * lists when there are none); with no holder its error is the licence's reason, or that no project
 * has been built.
 */
public class ActionsHandler extends BaseHandler {

    @Override
    public void handle(ModelAccess modelAccess, ServerCommand command, ICommandResponse response) {
        if (modelAccess.checkJavaVersion() != null) {
            try {
                // checkJavaVersion is called three times and returns the model holder; this code
                // expects each call to return the same holder.
                ModelHolder holder = modelAccess.checkJavaVersion();
                // a local project whose file exists is reloaded from that file
                if (holder instanceof LocalProject) {
                    LocalProject lp = (LocalProject) modelAccess.checkJavaVersion();
                    if (lp.getFile().exists()) {
                        holder = modelAccess.getLanguagePack2().getProjectFactory().loadFile(lp.getFile());
                    }
                }
                // The holder reloaded from file, when there is one, supplies the restructure
                // settings, so saved edits take effect over the in-memory holder.
                // The active set of the holder's restructuring system holds the actions to apply.
                RestructuringPlan actionSet = holder.getSettings().getRestructureSystem().getActiveSet();
                // a project without actions is answered with empty action lists
                BuildResult result = new BuildResult(new ActionLists(null, null, null));
                if (actionSet != null && !actionSet.isEmpty()) {
                    ModelProvider viewDef = LanguagePackLocator.getLanguagePack().getDefaultView();
                    result = new BuildResult(actionSet
                            .getActionLists(modelAccess.containsView(viewDef) ? modelAccess.getView(viewDef) : null));
                }
                HeadwayLogger.info(" Actions response: " + result.toString());
                response.send(result.toString());
            } catch (Exception e) {
                HeadwayLogger.logStackTrace(e);
            }
        } else {
            // no project is loaded: without the controller licence each build was refused
            ControllerService controller = ControllerService.getInstance();
            String feature = controller.getFeatureName();
            response.send(new BuildResult(0, controller.getLicenseSpace().isOk(feature) ? "No project has been built."
                    : controller.getLicenseSpace().explainProblem(feature)).toString());
        }
    }

}
