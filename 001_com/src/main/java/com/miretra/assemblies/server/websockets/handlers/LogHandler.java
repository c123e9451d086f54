/*
 * Writes a message sent by a client to the server log, at a level chosen by the command's integer
 * severity. Severity 0 logs as info, 1 as warning, and any other value, such as 2 or -1, as error.
 * The WS logger is used when HeadwayLogger provides one; otherwise HeadwayLogger's own methods are
 * used. No reply is sent to the client.
 */
package com.miretra.assemblies.server.websockets.handlers;

import com.miretra.assemblies.server.websockets.commands.ICommandResponse;
import com.miretra.assemblies.server.websockets.commands.LogCommand;
import com.miretra.assemblies.server.websockets.commands.ResponseBroadcaster;
import com.miretra.assemblies.server.websockets.commands.ServerCommand;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.ModelAccess;

public class LogHandler extends BaseHandler {
    /**
     * The dispatcher calls this method instead of handle, so the inherited handle still throws if
     * it is called.
     */
    public void logMessage(ModelAccess modelAccess, ServerCommand command, ICommandResponse response, ResponseBroadcaster commandContext) {
        String message = (((LogCommand) command).getMessage());
        int severity = ((LogCommand) command).getSeverity();

        // The WS logger is checked on each message, so a logger that appears later is used from
        // then on.
        if (HeadwayLogger.getWSLogger() != null) {
            if (severity == 0) {
                HeadwayLogger.getWSLogger().info(message);
            } else if (severity == 1) {
                HeadwayLogger.getWSLogger().warn(message);
            } else {
                HeadwayLogger.getWSLogger().error(message);
            }
        } else {
            if (severity == 0) {
                HeadwayLogger.info(message);
            } else if (severity == 1) {
                HeadwayLogger.warning(message);
            } else {
                HeadwayLogger.severe(message);
            }
        }

    }

}
