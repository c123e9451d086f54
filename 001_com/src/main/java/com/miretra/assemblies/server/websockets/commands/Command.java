package com.miretra.assemblies.server.websockets.commands;

/**
 * A command exchanged as JSON with the viewer and the IDE plug-ins; "commandName" names it, and
 * subclasses carry its data as fields. The helper is not part of the message.
 */
public class Command implements ICommand {

  protected String commandName;

  /**
   * transient keeps the helper out of the serialized message.
   */
  protected transient CommandHelper helper;

  public Command() {
  }

  public Command(String commandName) {
    this.commandName = commandName;
  }

  public String getCommandName() {
    return commandName;
  }

  public void setCommandHelper(CommandHelper helper) {
    this.helper = helper;
  }

  /**
   * Whether the command was correctly specified; commands with required data override this.
   */
  public boolean isValid() {
    return true;
  }

  /**
   * Hands the command to its helper, which decides how its contents are interpreted.
   */
  public void execute(ICommandResponse messageDeliverer) {
    // Without a helper execute does nothing, and the response is not used here.
    if (helper != null) {
      helper.execute(this);
    }
  }
}
