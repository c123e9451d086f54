package com.miretra.assemblies.server.websockets.commands;

/**
 * Asks the server to create a new view of the current model.
 */
public class CreateViewCommand extends ServerCommand {

  public static final String COMMAND_NAME = "createView";

  /**
   * Same string as COMMAND_NAME; getAction returns it for the view handler.
   */
  protected static final String action = "createView";

  public CreateViewCommand() {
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
