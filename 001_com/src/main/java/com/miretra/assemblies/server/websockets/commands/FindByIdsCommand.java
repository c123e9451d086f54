package com.miretra.assemblies.server.websockets.commands;

/**
 * Asks the server to find the nodes with the given ids and, unless told otherwise, to focus on them.
 */
public class FindByIdsCommand extends ServerCommand {

  public static final String COMMAND_NAME = "findByIds";

  protected static final String action = "findByIds";

  /**
   * isValid is not overridden, so a command without ids still counts as valid.
   */
  protected String[] ids;

  protected String hierarchy;

  protected boolean exposeDependents;

  protected boolean expandTarget;

  /**
   * Boxed so an absent JSON value stays null, which means focus on the target.
   */
  protected Boolean focusOnTarget;

  public String[] getIds() {
    return ids;
  }

  public String getHierarchy() {
    return hierarchy;
  }

  public boolean isFocusOnTarget() {
    // An unset value counts as true; only an explicit false turns focusing off.
    return focusOnTarget == null || focusOnTarget;
  }

  public FindByIdsCommand() {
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
