/*
 * Turns a command name into a new command object and passes a command to the handler registered
 * for its class. Both maps are filled once, in the private constructor of the single instance, and
 * are only read afterwards. A caller gets the instance, calls newCommand with a name, fills the
 * returned command, then calls process with the server configuration and a response. The eleven
 * names in the commands map and the eleven classes in the handlers map cover the same command
 * classes, so every command made by newCommand finds a handler.
 */
package com.brivimex.api.commandProcessor;

import com.brivimex.api.commands.ServerCommand;
import com.brivimex.api.commands.database.DBCreateTablesCommand;
import com.brivimex.api.commands.database.DBImportCPAAttributesCommand;
import com.brivimex.api.commands.database.DBPublishCommand;
import com.brivimex.api.commands.database.DBPublishMeasuresCommand;
import com.brivimex.api.commands.database.DBUpgradeCommand;
import com.brivimex.api.commands.repository.GetMeasureEdgesCommand;
import com.brivimex.api.commands.repository.GetMeasureListCommand;
import com.brivimex.api.commands.repository.GetMeasureNodesCommand;
import com.brivimex.api.commands.repository.GetMeasureValuesCommand;
import com.brivimex.api.commands.repository.GetProjectsCommand;
import com.brivimex.api.commands.repository.ImportRepositoryCommand;
import com.brivimex.api.handlers.database.DBCreateTablesHandler;
import com.brivimex.api.handlers.database.DBImportCPAAttributesHandler;
import com.brivimex.api.handlers.database.DBPublishHandler;
import com.brivimex.api.handlers.database.DBPublishMeasuresHandler;
import com.brivimex.api.handlers.database.DBUpgradeHandler;
import com.brivimex.api.handlers.repository.ExportToCsvHandler;
import com.brivimex.api.handlers.repository.GenerateMeasuresHandler;
import com.brivimex.api.handlers.repository.GetMeasureEdgesHandler;
import com.brivimex.api.handlers.repository.GetMeasureNodesHandler;
import com.brivimex.api.handlers.repository.GetProjectsHandler;
import com.brivimex.api.handlers.repository.ImportRepositoryHandler;
import com.brivimex.api.model.ModelViewProvider;
import com.brivimex.api.responders.IResponse;
import com.brivimex.api.service.config.ServerConfig;
import com.miretra.logging.HeadwayLogger;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

/**
 * Runs server commands: makes a command from its name and hands a command to its handler, with
 * the views of the server's configuration.
 */
public class CommandProcessor {

    /**
     * Created when the class is loaded; the constructor runs once and fills both maps.
     */
    private static final CommandProcessor INSTANCE = new CommandProcessor();

    /** A command's handler call */
    private interface Handler {
        /**
         * Wraps a concrete handler so that one map can hold handlers that take different command
         * types.
         */
        void handle(ModelViewProvider provider, ServerCommand command, IResponse response);
    }

    /**
     * Keyed by command name; being a LinkedHashMap, its keySet lists the names in registration
     * order in the unknown-command message.
     */
    private final Map<String, Supplier<ServerCommand>> commands = new LinkedHashMap<String, Supplier<ServerCommand>>();
    /**
     * Keyed by the exact runtime class of a command, not by its supertypes.
     */
    private final Map<Class<?>, Handler> handlers = new LinkedHashMap<Class<?>, Handler>();

    private CommandProcessor() {
        // Each supplier makes a new command of exactly the registered class, which is the key that
        // process later looks up.
        commands.put(GetProjectsCommand.COMMAND_NAME, GetProjectsCommand::new);
        commands.put(GetMeasureNodesCommand.COMMAND_NAME, GetMeasureNodesCommand::new);
        commands.put(GetMeasureEdgesCommand.COMMAND_NAME, GetMeasureEdgesCommand::new);
        commands.put(GetMeasureListCommand.COMMAND_NAME, GetMeasureListCommand::new);
        commands.put(GetMeasureValuesCommand.COMMAND_NAME, GetMeasureValuesCommand::new);
        commands.put(ImportRepositoryCommand.COMMAND_NAME, ImportRepositoryCommand::new);
        commands.put(DBCreateTablesCommand.COMMAND_NAME, DBCreateTablesCommand::new);
        commands.put(DBPublishCommand.COMMAND_NAME, DBPublishCommand::new);
        commands.put(DBPublishMeasuresCommand.COMMAND_NAME, DBPublishMeasuresCommand::new);
        commands.put(DBImportCPAAttributesCommand.COMMAND_NAME, DBImportCPAAttributesCommand::new);
        commands.put(DBUpgradeCommand.COMMAND_NAME, DBUpgradeCommand::new);

        // Each call makes a new handler object; the cast holds because the entry is found by the
        // command's own class.
        handlers.put(GetProjectsCommand.class, (p, c, r) -> new GetProjectsHandler().handle(p, (GetProjectsCommand) c, r));
        handlers.put(GetMeasureNodesCommand.class, (p, c, r) -> new GetMeasureNodesHandler().handle(p, (GetMeasureNodesCommand) c, r));
        handlers.put(GetMeasureEdgesCommand.class, (p, c, r) -> new GetMeasureEdgesHandler().handle(p, (GetMeasureEdgesCommand) c, r));
        // GetMeasureListCommand extends GetProjectsCommand, but the lookup is by exact class, so
        // it reaches GenerateMeasuresHandler and not GetProjectsHandler.
        handlers.put(GetMeasureListCommand.class, (p, c, r) -> new GenerateMeasuresHandler().handle(p, (GetMeasureListCommand) c, r));
        handlers.put(GetMeasureValuesCommand.class, (p, c, r) -> new ExportToCsvHandler().handle(p, (GetMeasureValuesCommand) c, r));
        handlers.put(ImportRepositoryCommand.class, (p, c, r) -> new ImportRepositoryHandler().handle(p, (ImportRepositoryCommand) c, r));
        handlers.put(DBCreateTablesCommand.class, (p, c, r) -> new DBCreateTablesHandler().handle(p, (DBCreateTablesCommand) c, r));
        handlers.put(DBPublishCommand.class, (p, c, r) -> new DBPublishHandler().handle(p, (DBPublishCommand) c, r));
        handlers.put(DBPublishMeasuresCommand.class, (p, c, r) -> new DBPublishMeasuresHandler().handle(p, (DBPublishMeasuresCommand) c, r));
        handlers.put(DBImportCPAAttributesCommand.class, (p, c, r) -> new DBImportCPAAttributesHandler().handle(p, (DBImportCPAAttributesCommand) c, r));
        handlers.put(DBUpgradeCommand.class, (p, c, r) -> new DBUpgradeHandler().handle(p, (DBUpgradeCommand) c, r));
    }

    public static CommandProcessor getInstance() {
        return INSTANCE;
    }

    /** @return a new command of the name */
    public ServerCommand newCommand(String name) {
        // Null for a name that was never registered, including null, since LinkedHashMap allows a
        // null key.
        Supplier<ServerCommand> factory = commands.get(name);
        if (factory == null)
            throw new IllegalArgumentException("Unknown command: " + name + "; known are " + commands.keySet());
        // A fresh command on every call, so callers never share its fields.
        return factory.get();
    }

    /** Hands the command to its handler, with the views of the configuration */
    public void process(ServerConfig config, ServerCommand command, IResponse response) {
        // A subclass of a registered command that has no entry of its own finds no handler here.
        Handler handler = handlers.get(command.getClass());
        if (handler == null) {
            // Unlike newCommand, an unmatched command is reported through the response rather than
            // thrown, and nothing is logged.
            response.error("No handler for the command " + command.getCommandName());
            return;
        }
        HeadwayLogger.info("Processing " + command.getCommandName());
        // The handler receives the configuration's model view provider, not the configuration
        // itself.
        handler.handle(config.getModelViewProvider(), command, response);
    }
}
