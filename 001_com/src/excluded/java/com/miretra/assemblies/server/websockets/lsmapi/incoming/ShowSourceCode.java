package com.miretra.assemblies.server.websockets.lsmapi.incoming;

import com.miretra.assemblies.server.websockets.commands.Command;

/**
 * Incoming command asking to show the source of an item, parsed from JSON by CommandParser.
 */
public class ShowSourceCode extends Command {
  public static final String COMMAND_NAME = "showSourceCode";

  /**
   * None of these fields is set in this class; each stays null until the parser fills it.
   */
  protected String sourceName;
  protected String longName;
  protected String sourceType;

  public ShowSourceCode() {
    super(COMMAND_NAME);
  }

  public String getSourceName() {
    return sourceName;
  }

  public String getLongName() {
    return longName;
  }

  public String getSourceType() {
    return sourceType;
  }
}
