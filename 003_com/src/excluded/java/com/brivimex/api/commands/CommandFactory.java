/*
 * Maps JSON text to typed command and response objects with Gson in two passes. The first pass
 * reads the text as the base type to find its name field. When that name is known, the second pass
 * reads the same text again as the concrete subclass so its own fields are filled. Commands are
 * matched against a fixed table of prototype instances, and responses against a switch on
 * cmdResponseFor. The class holds no state beyond that table and cannot be instantiated.
 */
package com.brivimex.api.commands;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.miretra.logging.HeadwayLogger;
import com.brivimex.api.commands.layeringModel.LMAddToSpecCommand;
import com.brivimex.api.commands.layeringModel.LMDeleteContentsCommand;
import com.brivimex.api.commands.layeringModel.LMLevelizeCommand;
import com.brivimex.api.commands.layeringModel.LMMoveCommand;
import com.brivimex.api.commands.layeringModel.LMRemoveFromSpecCommand;
import com.brivimex.api.commands.layeringModel.LMResetColorsCommand;
import com.brivimex.api.commands.layeringModel.LMSetColorCommand;
import com.brivimex.api.commands.layeringModel.LMSetNameCommand;
import com.brivimex.api.commands.layeringModel.LMSetVisibilityCommand;
import com.brivimex.api.commands.layeringModel.LMWrapperCommand;
import com.brivimex.api.commands.repository.GetMeasureEdgesCommand;
import com.brivimex.api.commands.repository.GetMeasureListCommand;
import com.brivimex.api.commands.repository.GetMeasureNodesCommand;
import com.brivimex.api.commands.repository.GetMeasureOverlaysCommand;
import com.brivimex.api.commands.repository.GetMeasureValuesCommand;
import com.brivimex.api.commands.repository.GetProjectsCommand;
import com.brivimex.api.commands.repository.GetSnapshotImageCommand;
import com.brivimex.api.commands.repository.ReportKeyMeasuresCommand;
import com.brivimex.api.responders.BuildResponse;
import com.brivimex.api.responders.GetBuildIssuesResponse;
import com.brivimex.api.responders.ProjectSavedResponse;
import com.brivimex.api.responders.ServerResponse;
import com.brivimex.api.responders.UserMessageResponse;

public class CommandFactory {
    private CommandFactory() {
        //can't create instances
    }

    /**
     * The prototypes are used only for getCommandName and getClass. The array is searched in order
     * and the first match wins, so an entry repeating an earlier name is never chosen. All these
     * constructors run once, when the class loads.
     */
    private static ServerCommand[] registeredCommands =
            {new FindByRealNameCommand(), new SlicingCommand(), new ExpandCommand(),
                    new CollapseCommand(), new GetConfigCommand(), new CreateViewCommand(),
                    new CreateArchViewCommand(),new RefreshCommand(), new ServerInfoCommand(),
                    new GroupingCommand(), new PartitionCommand(), new FindByIdsCommand(),
                    new com.brivimex.api.commands.BuildCommand(), new GetBuildIssuesCommand(),
                    new ProjectSavedCommand(), new LogCommand(), new com.brivimex.api.commands.ActionsCommand(),
                    new CheckServerLicenseCommand(), new StopServerCommand(), new InitialServerHandshakeCommand(),
                    new CollectBuildCommand(),new GetDependenciesCommand(), new GetChildrenCommand(),
                    new FindByExpressionCommand(), new GetMeasureValuesCommand(), new GetProjectsCommand(),
                    new GetSnapshotImageCommand(),new GetMeasureOverlaysCommand(),new GetMeasureEdgesCommand(),
                    new GetMeasureNodesCommand(), new GetMeasureListCommand(), new ReportKeyMeasuresCommand(),
                    new LMMoveCommand(),new LMAddToSpecCommand(), new LMRemoveFromSpecCommand(), new LMDeleteContentsCommand(),
                    new LMSetVisibilityCommand(), new LMLevelizeCommand(), new LMResetColorsCommand(),  new LMWrapperCommand(),
                    new LMSetNameCommand(), new LMSetColorCommand()
            };

    public static ServerCommand generateCommandFromJSON(String json) {
        ServerCommand cmd;
        HeadwayLogger.info(" ------- Deserializing Command rxd from viewmodel:" + json);
        Gson gson = new GsonBuilder().create();
        // Malformed JSON makes Gson throw, and nothing in this method catches the exception.
        cmd = gson.fromJson(json, ServerCommand.class);
        // A null result or a missing name returns null straight away. ControllerProcessor treats
        // that null as "not a command".
        if (cmd != null && cmd.getCommandName() != null) {
            // Names are compared exactly, case included. If none matches, the loop ends without a
            // second parse, and the base ServerCommand from the first pass is returned instead of
            // null.
            for (ServerCommand c2 : registeredCommands) {
                if (c2.getCommandName().equals(cmd.getCommandName())) {
                    HeadwayLogger.debug(" ------- gson.fromJson:" + c2.getClass());
                    // The text is parsed again into the prototype's own class so that its extra
                    // fields (for example BuildCommand's repository) are read. This replaces the
                    // base object.
                    cmd = (ServerCommand) gson.fromJson(json, c2.getClass());
                    HeadwayLogger.debug(" ------- gson.fromJson result:" + cmd.toString());
                    break;
                }
            }
        }
        else
        {
            return null;
        }
        // Execution gets here only after the first pass found a name. So this warns only if the
        // second, concrete parse gave null or no name, and the value is returned in either case.
        if (cmd == null || cmd.getCommandName() == null) {
            HeadwayLogger.warning("Cannot generate ServerCommand from gson");
        }
        return cmd;
    }

    public static ServerResponse generateResponseFromJSON(String json) {
        ServerResponse resp;
        Gson gson = new GsonBuilder().create();
        resp = gson.fromJson(json, ServerResponse.class);

        // Text with no cmdResponseFor yields null and no second parse.
        if (resp == null || resp.getCmdResponseFor() == null) {
            return null;
        }

        // For example, cmdResponseFor "build" re-reads the text as BuildResponse. Two labels reuse
        // command-name constants and two are literal strings. Any other value is parsed again as
        // the same ServerResponse type the first pass used.
        switch (resp.getCmdResponseFor()) {
            case BuildCommand.COMMAND_NAME:
                resp = gson.fromJson(json, BuildResponse.class);
                break;
            case "projectSaved":
                resp = gson.fromJson(json, ProjectSavedResponse.class);
                break;
            case GetBuildIssuesCommand.COMMAND_NAME:
                resp = gson.fromJson(json, GetBuildIssuesResponse.class);
                break;
            case "userMessage":
                resp = gson.fromJson(json, UserMessageResponse.class);
                break;
            default:
                resp = gson.fromJson(json, ServerResponse.class);
                break;
        }

        return resp;
    }
}
