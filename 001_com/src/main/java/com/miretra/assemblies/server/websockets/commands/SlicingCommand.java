package com.miretra.assemblies.server.websockets.commands;

/**
 * Asks the server to slice the view: the slice modes go as "value", the node ids as "id".
 */
public class SlicingCommand extends ServerCommand {

  public static final String COMMAND_NAME = "slice";

  protected static final String action = "slice";

  /**
   * Both arrays stay null unless the message carries them; nothing here checks their lengths
   * against each other.
   */
  protected String[] value;

  protected String[] id;

  protected boolean expandPartitions;

  public String[] getValue() {
    return value;
  }

  public String[] getId() {
    return id;
  }

  public boolean isExpandPartitions() {
    return expandPartitions;
  }

  public SlicingCommand() {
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
