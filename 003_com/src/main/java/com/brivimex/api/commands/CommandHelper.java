package com.brivimex.api.commands;

public interface CommandHelper extends com.miretra.assemblies.server.websockets.commands.CommandHelper {


    /**
     * Runs a single command. The caller supplies the command to run.
     */
    void execute(ICommand command);

    /**
     * The websockets CommandHelper's form of the call, as PluginComm and the commands of the
     * older channel make it: the command is run as this package's ICommand.
     */
    default void execute(com.miretra.assemblies.server.websockets.commands.Command command) {
        execute((ICommand) command);
    }

}
