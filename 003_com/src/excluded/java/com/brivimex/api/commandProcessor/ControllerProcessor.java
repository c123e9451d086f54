/*
 * Turns text received over a websocket into a reply string. A client-ready handshake is answered
 * at once. Any other text is deserialized into a command by CommandFactory and handed to a
 * CommandDispatcher, and text that yields no command is echoed back inside a JSON reply. The
 * dispatcher is built once in the constructor, and every processCommand call on the instance
 * shares it.
 */
package com.brivimex.api.commandProcessor;

import com.miretra.logging.HeadwayLogger;
import com.miretra.util.commandLine.CommandLineException;
import com.brivimex.api.server.BuildService;
import com.brivimex.api.server.FileLoggerConfig;
import com.brivimex.api.server.config.ServerConfig;
import com.brivimex.api.commands.CommandFactory;
import com.brivimex.api.commands.ServerCommand;
import com.brivimex.api.responders.ResponseBuffer;

public class ControllerProcessor {

    final CommandDispatcher dispatcher;

    public ControllerProcessor(String logName) throws CommandLineException {
        ServerConfig sc = new ServerConfig(
                null,
                BuildService.create(
                        new FileLoggerConfig(false) {
                                   @Override
                                   public String getLogFilename() {
                                       // The system property s101.logfilename takes precedence
                                       // over the constructor's logName. A dot is prefixed before
                                       // calling the superclass overload, so logName "ws" with no
                                       // property set gives getLogFilename(".ws").
                                       String property = System.getProperty("s101.logfilename", logName);
                                       return super.getLogFilename("." + property);
                                   }
                               }));
        this.dispatcher = new CommandDispatcher(sc, true);
    }

    public String processCommand(String wsCommand) {
        ResponseBuffer result = new ResponseBuffer();
        HeadwayLogger.info(" Server Command rx'd from ws: " + wsCommand);

        // This is only a prefix test. Any text beginning with {"ClientReady counts as the
        // handshake whatever follows, and it never reaches the factory or the dispatcher.
        if(wsCommand.startsWith("{\"ClientReady")) {
            result.send("{\"Status\":\"ServerReady\"}");
        }
        else {
            ServerCommand c = CommandFactory.generateCommandFromJSON(wsCommand);

            if (c != null) {
                HeadwayLogger.info(" Server Command created: " + c.getCommandName());
                dispatcher.dispatch(c, result);
            }
            else {
                HeadwayLogger.warning(" Server Command cannot be interpreted! ");
                // The raw input is echoed into the reply with JSON string escaping applied.
                result.send("{\"Not a command\":\"..." + escapeJson(wsCommand) + "\"}");
            }
        }
        // Each call uses a new buffer, so the reply holds only what the chosen branch sent.
        return result.getResult();
    }

    private static String escapeJson(String s) {
        StringBuilder sb = new StringBuilder();
        for (char ch : s.toCharArray()) {
            if (ch == '"' || ch == '\\') {
                sb.append('\\').append(ch);
            } else if (ch < 0x20) {
                sb.append(String.format("\\u%04x", (int) ch));
            } else {
                sb.append(ch);
            }
        }
        return sb.toString();
    }
}
