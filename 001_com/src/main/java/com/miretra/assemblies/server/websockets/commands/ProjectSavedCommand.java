package com.miretra.assemblies.server.websockets.commands;

/**
 * Tells the server that a project file was saved, so that it rebuilds and sends the result.
 */
public class ProjectSavedCommand extends ServerCommand {
  public static final String COMMAND_NAME = "projectSaved";

  /**
   * Empty by default; ConnectorThread sets the saved file's absolute path.
   */
  protected String hspFile = "";

  public ProjectSavedCommand() {
    super(COMMAND_NAME);
  }

  public String getHspFile() {
    return hspFile;
  }

  public void setHspFile(String hspFile) {
    this.hspFile = hspFile;
  }
}
