package com.miretra.assemblies.server.websockets.commands;

/**
 * A command that runs itself and writes its outcome through the given response.
 */
public interface IExecutableCommand {

  /**
   * messageDeliverer collects the outcome; Command.execute takes the same parameter type.
   */
  void execute(ICommandResponse messageDeliverer);
}
