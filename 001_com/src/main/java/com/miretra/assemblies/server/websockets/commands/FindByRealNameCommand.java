package com.miretra.assemblies.server.websockets.commands;

/**
 * Asks the server to find model items by their real names. A request without sourceNames is not valid.
 */
public class FindByRealNameCommand extends ServerCommand {

  public static final String COMMAND_NAME = "findByRealName";

  protected static final String action = "findByRealName";

  protected String[] sourceNames;

  protected String[] sourceTypes;

  protected boolean expandTarget;

  protected boolean expandPartitions;

  protected boolean exposeDependents;

  /**
   * A plain boolean, unlike in FindByIdsCommand, so an unset value means no focusing.
   */
  protected boolean focusOnTarget;

  protected String hierarchy;

  public String[] getSourceNames() {
    return sourceNames;
  }

  public String[] getSourceTypes() {
    return sourceTypes;
  }

  @Override
  public boolean isValid() {
    // Only sourceNames is required; an empty array passes and sourceTypes may be null.
    return sourceNames != null;
  }

  public FindByRealNameCommand() {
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
