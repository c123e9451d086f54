/*
 * Carries a build id and seven flags that select the issue kinds the server returns for that
 * build. The field initializers are the defaults whenever the no-argument constructor is used:
 * violations, tangles, fat methods, new dependencies and deep lists on, fat packages and fat
 * classes off. The full constructor replaces all of them.
 */
package com.miretra.assemblies.server.websockets.commands;

/**
 * Asks the server for the issues of the build given by bid; each flag selects one kind of issue.
 */
public class GetBuildIssuesCommand extends ServerCommand {
  /**
   * The leading slash is part of the name, and GetBuildIssuesResponse reuses this constant as its
   * cmdResponseFor.
   */
  public static final String COMMAND_NAME = "/getBuildIssues";

  /**
   * Stays 0 unless set; isValid is not overridden here, so any bid, negative ones included, counts
   * as valid.
   */
  protected int bid;
  protected boolean getViolations = true;
  protected boolean getTangles = true;
  protected boolean getFatPackages = false;
  protected boolean getFatClasses = false;
  protected boolean getFatMethods = true;
  protected boolean getNewDependencies = true;
  protected boolean getDeepLists = true;

  public GetBuildIssuesCommand() {
    super(COMMAND_NAME);
  }

  public GetBuildIssuesCommand(int bid, boolean getViolations,
                               boolean getTangles, boolean getFatPackages, boolean getFatClasses,
                               boolean getFatMethods, boolean getNewDependencies, boolean getDeepLists) {
    super(COMMAND_NAME);
    this.bid = bid;
    this.getViolations = getViolations;
    this.getTangles = getTangles;
    this.getFatPackages = getFatPackages;
    this.getFatClasses = getFatClasses;
    this.getFatMethods = getFatMethods;
    this.getNewDependencies = getNewDependencies;
    this.getDeepLists = getDeepLists;
  }

  public int getBid() {
    return bid;
  }

  public boolean isGetViolations() {
    return getViolations;
  }

  public boolean isGetTangles() {
    return getTangles;
  }

  public boolean isGetFatPackages() {
    return getFatPackages;
  }

  public boolean isGetFatClasses() {
    return getFatClasses;
  }

  public boolean isGetFatMethods() {
    return getFatMethods;
  }

  public boolean isGetNewDependencies() {
    return getNewDependencies;
  }

  public boolean isGetDeepLists() {
    return getDeepLists;
  }
}
