package com.miretra.assemblies.server.websockets.commands;

/**
 * Sent by a client to establish its first handshake with the server.
 */
public class InitialServerHandshakeCommand extends ServerCommand {

  public static final String COMMAND_NAME = "initialServerHandshakeCommand";

  /**
   * Same string as COMMAND_NAME; getAction returns it for the view handler.
   */
  protected static final String action = "initialServerHandshakeCommand";

  public InitialServerHandshakeCommand() {
    super(COMMAND_NAME);
  }

  /**
   * The codemap operation that the view handler runs for this command.
   */
  @Override
  public String getAction() {
    return action;
  }
}
