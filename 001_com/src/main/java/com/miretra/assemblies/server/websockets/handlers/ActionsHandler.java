package com.miretra.assemblies.server.websockets.handlers;

import com.miretra.assemblies.server.websockets.commands.ICommandResponse;
import com.miretra.assemblies.server.websockets.commands.ServerCommand;
import com.miretra.foundation.codemap.data.BuildResult;
import com.miretra.foundation.hinode.ModelProvider;
import com.miretra.foundation.restructuring.tangle.RestructuringPlan;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.LanguagePackLocator;
import com.miretra.seaview.LocalProject;
import com.miretra.seaview.ModelAccess;
import com.miretra.seaview.ModelHolder;

/**
 * Applies the holder's restructuring actions and sends the resulting BuildResult. It sends nothing
 * when there is no holder or no applicable actions.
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
                if (actionSet != null && !actionSet.isEmpty()) {
                    ModelProvider viewDef = LanguagePackLocator.getLanguagePack().getDefaultView();
                    BuildResult result = new BuildResult(actionSet
                            .getActionLists(modelAccess.containsView(viewDef) ? modelAccess.getView(viewDef) : null));
                    HeadwayLogger.info(" Actions response: " + result.toString());
                    response.send(result.toString());
                }
            } catch (Exception e) {
                HeadwayLogger.logStackTrace(e);
            }
        }
    }

}
