/*
 * Command whose action is "getXBase". It is always valid, passes no command name to ServerCommand,
 * and uses its generic parameters.
 */
package com.miretra.assemblies.server.websockets.commands;

import java.util.Map;

public class XBaseCommand extends ServerCommand {

  @Override
  public boolean isValid() {
    return true;
  }

  @Override
  public String getAction() {
    return "getXBase";
  }

  @Override
  public Map<String, String[]> getParameters() {
    return super.getParameters();
  }
}
