/*
 * Refresh command that is always valid, has the action "default", and uses the parameters that
 * ServerCommand builds from its serialized fields.
 */
package com.miretra.assemblies.server.websockets.commands;

import java.util.Map;

public class RefreshCommand extends ServerCommand {
  public static final String COMMAND_NAME = "Refresh";
  /**
   * Static, so Gson leaves it out when serializing the command, and it never shows up among the
   * parameters.
   */
  protected static final String action = "default";

  public RefreshCommand(ICommandController controller) {
    super(COMMAND_NAME);
  }

  @Override
  public boolean isValid() {
    return true;
  }

  @Override
  public String getAction() {
    return action;
  }

  @Override
  public Map<String, String[]> getParameters() {
    return super.getParameters();
  }
}
