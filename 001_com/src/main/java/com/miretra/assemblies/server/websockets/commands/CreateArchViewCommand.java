package com.miretra.assemblies.server.websockets.commands;

/**
 * Asks the server for an architecture view of a hierarchy.
 */
public class CreateArchViewCommand extends ServerCommand {
  public static final String COMMAND_NAME = "createArchView";

  /**
   * did and fromVid have no getters in this class.
   */
  protected String did;

  protected String fromVid;

  protected String hierarchy;

  public CreateArchViewCommand() {
    super(COMMAND_NAME);
  }

  public String getHierarchy() {
    return hierarchy;
  }
}
