package com.miretra.assemblies.server.websockets.commands;

/**
 * Asks the server to expand the view node with the given id.
 */
public class ExpandCommand extends ServerCommand {

  public static final String COMMAND_NAME = "expand";

  protected static final String action = "expand";

  /**
   * Stays null unless the message sets it.
   */
  protected String id;

  public String getId() {
    return id;
  }

  public ExpandCommand() {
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
