package com.miretra.assemblies.server.websockets.commands;

/**
 * Asks the server to partition the view in the given way (tangles, clusters, tagged items ...).
 */
public class PartitionCommand extends ServerCommand {

  public static final String COMMAND_NAME = "partition";

  protected static final String action = "partition";

  /** The index of the grouping option, the "value" that the partition op reads. */
  protected String value;

  /**
   * Kept as a string; the index is neither parsed nor range-checked here.
   */
  public String getValue() {
    return value;
  }

  public PartitionCommand() {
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
