/*
 * Describes a request for the issues of one build, identified by bid, with one boolean flag per
 * issue category to include. The constructor sets every field, and ServerCommand.getParameters
 * turns the instance's non-static fields into form parameters through a Gson round trip, so each
 * flag travels as the text "true" or "false". The main method prints the JSON form of an instance
 * with every flag enabled.
 */
package com.brivimex.api.commands;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Map;

public class GetBuildIssuesCommand extends ServerCommand {

  /**
   * Static, so Gson leaves it out of the serialized fields; it reaches the base class only through
   * the constructor.
   */
  public final static String COMMAND_NAME = "/getBuildIssues";

  protected int bid;

  /**
   * These initial values never survive, because the only constructor assigns every flag from its
   * arguments.
   */
  protected boolean getViolations = true;

  protected boolean getTangles = true;

  protected boolean getFatPackages = false;

  protected boolean getFatClasses = false;

  protected boolean getFatMethods = true;

  protected boolean getNewDependencies = true;

  protected boolean getDeepLists = true;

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

  /**
   * With bid 7 and all flags true, the result maps bid to {"7"} and each flag name to {"true"},
   * along with the fields inherited from ServerCommand.
   */
  public Map<String, String[]> getParameters() {
    return super.getParameters();
  }

  public boolean isValid() {
    return true;
  }

  public int getBid() {
    return bid;
  }

  public void setBid(int bid) {
    this.bid = bid;
  }

  public boolean isGetViolations() {
    return getViolations;
  }

  public void setGetViolations(boolean getViolations) {
    this.getViolations = getViolations;
  }

  public boolean isGetTangles() {
    return getTangles;
  }

  public void setGetTangles(boolean getTangles) {
    this.getTangles = getTangles;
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

  public void setGetFatPackages(boolean getFatPackages) {
    this.getFatPackages = getFatPackages;
  }

  public void setGetFatClasses(boolean getFatClasses) {
    this.getFatClasses = getFatClasses;
  }

  public void setGetFatMethods(boolean getFatMethods) {
    this.getFatMethods = getFatMethods;
  }

  public boolean isGetNewDependencies() {
    return getNewDependencies;
  }

  public void setGetNewDependencies(boolean getNewDependencies) {
    this.getNewDependencies = getNewDependencies;
  }

  public boolean isGetDeepLists() {
    return getDeepLists;
  }

  public void setGetDeepLists(boolean getDeepLists) {
    this.getDeepLists = getDeepLists;
  }

  public static void main(String[] args) {
    GetBuildIssuesCommand ci = new GetBuildIssuesCommand(0, true, true, true,
        true, true, true, true);
    // serializeNulls makes null fields, which getParameters leaves out, show up here as JSON null.
    Gson gsonVar = new GsonBuilder().setPrettyPrinting().serializeNulls()
        .create();

    System.out.println(gsonVar.toJson(ci));

  }
}
