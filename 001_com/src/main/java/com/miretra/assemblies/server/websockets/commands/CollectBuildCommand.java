package com.miretra.assemblies.server.websockets.commands;

/**
 * Asks the server to collect the results of the build given by bid; each populate flag selects one
 * kind of result.
 */
public class CollectBuildCommand extends ServerCommand {
  public static final String COMMAND_NAME = "/collectBuild";

  protected int bid;
  protected boolean populateIssues;
  protected boolean populateViolations;
  protected boolean populateTangles;
  protected boolean populateFat;
  protected boolean populateDelta;
  protected boolean doDeepFatAndTangles;

  public CollectBuildCommand() {
    super(COMMAND_NAME);
  }

  @Override
  public boolean isValid() {
    // Only negative bids are rejected; an unset bid stays 0 and passes.
    return bid > -1;
  }

  public int getBid() {
    return bid;
  }

  public boolean isPopulateIssues() {
    return populateIssues;
  }

  public boolean isPopulateViolations() {
    return populateViolations;
  }

  public boolean isPopulateTangles() {
    return populateTangles;
  }

  public boolean isPopulateFat() {
    return populateFat;
  }

  public boolean isPopulateDelta() {
    return populateDelta;
  }

  public boolean doDeepFatAndTangles() {
    return doDeepFatAndTangles;
  }
}
