/*
 * Routes each incoming ServerCommand by name to one handler and passes it the shared ModelAccess
 * and the response for that command. Each handler instance is created once per dispatcher and
 * reused for every later command. Before routing, the command's loopback payload is copied into
 * the response. Exceptions thrown by handlers are logged here and never rethrown, so the caller
 * only sees whatever the handler itself sent.
 */
package com.miretra.assemblies.server.websockets.handlers;

import com.miretra.assemblies.server.ServerControl;
import com.miretra.assemblies.server.responders.InitialServerHandshakeResponse;
import com.miretra.assemblies.build.BuildException;
import com.miretra.assemblies.build.CollectBuildException;
import com.miretra.assemblies.server.websockets.commands.ICommandResponse;
import com.miretra.assemblies.server.websockets.commands.ResponseBroadcaster;
import com.miretra.assemblies.server.websockets.commands.ServerCommand;
import com.miretra.foundation.codemap.LabelPair;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.ModelAccess;
import com.miretra.util.DefaultBase;
import com.miretra.util.json.JsonUtilities;

public class CommandDispatcher {
    /**
     * This is the one ModelAccess passed to every handler, so view state left by one command is
     * what the next command sees.
     */
    private final ModelAccess view;
    /**
     * The broadcaster is handed only to the projectSaved and log handlers and to the handshake
     * reply.
     */
    private final ResponseBroadcaster broadcaster;
    private final ServerControl server;

    private ViewHandler viewHandler = new ViewHandler();
    private ConfigHandler configHandler = new ConfigHandler();
    private BuildHandler buildHandler = new BuildHandler();
    private ProjectSavedHandler projectSavedHandler = new ProjectSavedHandler();
    private LogHandler logHandler = new LogHandler();
    /**
     * This handler is the only one built in the constructor, because it needs the server it will
     * stop.
     */
    private StopServerHandler stopServerHandler;
    private ActionsHandler actionsHandler = new ActionsHandler();
    private PublishHandler publishHandler = new PublishHandler();
    private CollectBuildHandler collectBuildHandler = new CollectBuildHandler();
    private LicenseHandler licenseHandler = new LicenseHandler();
    private BuildIssuesHandler buildIssuesHandler = new BuildIssuesHandler();
    private ForceHandler forceHandler = new ForceHandler();

    public CommandDispatcher(ServerControl server, ModelAccess view, ResponseBroadcaster broadcaster) {
        this.view = view;
        this.broadcaster = broadcaster;
        this.server = server;
        stopServerHandler = new StopServerHandler(this.server);
    }

    public void dispatch(ServerCommand command, ICommandResponse response) {
        try {
            // The loopbackPayload key is added on every dispatch, as an empty string when the
            // command has none, so replies sent by any handler carry it.
            if (command.getLoopbackPayload() != null) {
                response.add("loopbackPayload", command.getLoopbackPayload());
            } else {
                response.add("loopbackPayload", "");
            }
            HeadwayLogger.info(" Command deserialized: " + command.getCommandName());
            // Matching is exact and case-sensitive; "Refresh" is capitalized and three names carry a
            // leading slash, so clients must send them exactly that way.
            switch (command.getCommandName()) {
                case "slice":
                case "findByIds":
                case "spotlight-by-relationship":
                case "expand":
                case "collapse":
                case "findByRealName":
                case "Refresh":
                case "getXBase":
                case "createView":
                case "createArchView":
                case "grouping":
                case "partition":
                    // Twelve view-related names share the view handler, which tells them apart
                    // itself.
                    viewHandler.handle(view, command, response);
                    break;
                case "getConfig":
                    configHandler.handle(view, command, response);
                    break;
                case "publish":
                    publishHandler.handle(view, command, response);
                    break;
                case "/getBuildIssues":
                    buildIssuesHandler.handle(view, command, response);
                    break;
                case "build":
                    buildHandler.handle(view, command, response);
                    break;
                case "projectSaved":
                    // The projectSaved and log handlers are called through their own methods
                    // rather than handle, because they also need the broadcaster.
                    projectSavedHandler.handleProjectSaved(view, command, response, broadcaster);
                    break;
                case "log":
                    logHandler.logMessage(view, command, response, broadcaster);
                    break;
                case "actions":
                    actionsHandler.handle(view, command, response);
                    break;
                case "stopServer":
                    stopServerHandler.handle(view, command, response);
                    break;
                case "checkServerLicense":
                    licenseHandler.handle(view, command, response);
                    break;
                case "/collectBuild":
                    collectBuildHandler.handle(view, command, response);
                    break;
                case "/force":
                    forceHandler.handle(view, command, response);
                    break;
                case "initialServerHandshakeCommand":
                    // tells the client how many clients the server has, itself included
                    InitialServerHandshakeResponse handshake = new InitialServerHandshakeResponse();
                    handshake.setClientNumber(broadcaster.getResponderCount());
                    response.send(JsonUtilities.toJson(handshake));
                    break;
                default:
                    // An unknown name is only printed to standard output, and no response is sent.
                    System.out.println("Command not found " + command.getCommandName());
            }
        } catch (DefaultBase e) {
            // The application's own exception kinds are each logged as one severe line with their
            // text. Any other exception is logged with its full stack trace.
            HeadwayLogger.severe("Exception processing tree " + e.toString());
        } catch (LabelPair e) {
            HeadwayLogger.severe("Exception processing LSM " + e.toString());
        } catch (BuildException e) {
            HeadwayLogger.severe("Exception building " + e.toString());
        } catch (CollectBuildException e) {
            HeadwayLogger.severe("Exception collecting build " + e.toString());
        } catch (Exception e) {
            HeadwayLogger.logStackTrace(e);
        }
    }
}
