/*
 * Command named "stopServer" that is always valid, has the action "default", and uses the generic
 * parameters that ServerCommand derives from its serialized fields.
 */
package com.miretra.assemblies.server.websockets.commands;

import java.util.Map;

public class StopServerCommand extends ServerCommand {
  /** Name of the command that stops the server. */
  public final static String COMMAND_NAME = "stopServer";

  public StopServerCommand() {
    super(COMMAND_NAME);
  }

  @Override
  public boolean isValid() {
    return true;
  }

  @Override
  public String getAction() {
    return "default";
  }

  @Override
  public Map<String, String[]> getParameters() {
    return super.getParameters();
  }
}
