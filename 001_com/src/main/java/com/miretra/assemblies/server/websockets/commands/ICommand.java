package com.miretra.assemblies.server.websockets.commands;

/**
 * A command that the server queues and runs; Command is the base of all of them.
 */
public interface ICommand {

  String getCommandName();

  /**
   * Command answers true; subclasses with required data override it.
   */
  boolean isValid();
}
