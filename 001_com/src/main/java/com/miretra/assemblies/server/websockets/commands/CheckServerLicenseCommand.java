package com.miretra.assemblies.server.websockets.commands;

/**
 * Asks the server for its licence state; with userIsActivating set, it also carries the user's
 * registration details and licence code to activate.
 */
public class CheckServerLicenseCommand extends ServerCommand {
  public static final String COMMAND_NAME = "checkServerLicense";

  public boolean userIsActivating;

  /**
   * Empty defaults: a command built by the constructor and left unfilled returns "" rather than
   * null.
   */
  protected String firstName = "";
  protected String lastName = "";
  protected String companyName = "";
  protected String email = "";
  protected String licCode = "";

  public CheckServerLicenseCommand() {
    super(COMMAND_NAME);
  }

  public String getFirstName() {
    return firstName;
  }

  public String getLastName() {
    return lastName;
  }

  public String getCompanyName() {
    return companyName;
  }

  public String getEmail() {
    return email;
  }

  public String getLicCode() {
    return licCode;
  }
}
