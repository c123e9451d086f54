package com.miretra.assemblies.server.websockets.commands;

/**
 * Asks the server to publish the current model as the given snapshot of a depot of a repository;
 * the publish handler reads the three names.
 */
public class PublishCommand extends ServerCommand {

  public static final String COMMAND_NAME = "publish";

  protected static final String action = "publish";

  /**
   * isValid is not overridden, so missing names are not rejected here.
   */
  protected String repository;

  protected String depot;

  protected String snapshot;

  public PublishCommand() {
    super(COMMAND_NAME);
  }

  /**
   * Returns "publish", the same string as COMMAND_NAME, for the view handler.
   */
  @Override
  public String getAction() {
    return action;
  }

  public String getRepository() {
    return repository;
  }

  public String getDepot() {
    return depot;
  }

  public String getSnapshot() {
    return snapshot;
  }
}
