package com.miretra.assemblies.server.websockets.commands;

/**
 * Asks the server to write a message of the viewer to its log; severity 0 is info, 1 a warning and
 * anything else an error.
 */
public class LogCommand extends ServerCommand {
  public static final String COMMAND_NAME = "log";

  protected String message;

  /**
   * Defaults to 0, so a message without a severity is logged as info.
   */
  protected int severity;

  public LogCommand() {
    super(COMMAND_NAME);
  }

  public String getMessage() {
    return message;
  }

  public int getSeverity() {
    return severity;
  }
}
