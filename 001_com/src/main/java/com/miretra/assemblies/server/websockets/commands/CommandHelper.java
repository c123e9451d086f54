/*
 * The single callback through which each received Command is handed off to be executed.
 */
package com.miretra.assemblies.server.websockets.commands;

public interface CommandHelper {

    void execute(Command command);
}
