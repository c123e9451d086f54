package com.miretra.assemblies.server.websockets.commands;

/**
 * Asks the server to collapse the view node with the given id ("model" collapses the whole grid).
 */
public class CollapseCommand extends ServerCommand {

  public static final String COMMAND_NAME = "collapse";

  /**
   * Static, so it is shared by all instances rather than held in each command's fields.
   */
  protected static final String action = "collapse";

  protected String id;

  public String getId() {
    return id;
  }

  public CollapseCommand() {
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
