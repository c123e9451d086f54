/*
 * A waiting command and the response it will be answered on, held in a CommandQueue until a finish
 * notice runs it.
 */
package com.miretra.assemblies.server.websockets.comms;

import com.miretra.assemblies.server.websockets.commands.ICommand;
import com.miretra.assemblies.server.websockets.commands.ICommandResponse;
import com.miretra.assemblies.server.websockets.commands.ServerCommand;

class QueuedCommand {
  ServerCommand command;
  ICommandResponse response;
  final CommandQueue outer;

  public QueuedCommand(CommandQueue outer, ICommand cmd, ICommandResponse response) {
    this.outer = outer;
    // Cast because runCommand takes a ServerCommand.
    this.command = (ServerCommand)cmd;
    this.response = response;
  }
}
