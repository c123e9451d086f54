/*
 * Request for a build's issue lists. The build is identified by bid, and there is one flag per
 * issue category. The no-argument constructor, which CommandFactory's table uses, keeps the
 * defaults set on the fields. The eight-argument constructor sets every field.
 */
package com.brivimex.api.commands;

public class GetBuildIssuesCommand extends ServerCommand {

    /**
     * CommandFactory also uses this constant as a case label, which selects GetBuildIssuesResponse
     * for a matching response.
     */
    public static final String COMMAND_NAME = "getBuildIssues";
    public GetBuildIssuesCommand() {
        super(COMMAND_NAME);
    }

    /**
     * Arguments follow the field order. For example, (3, true, true, false, false, true, true,
     * true) requests the same categories as the defaults, for build 3.
     */
    public GetBuildIssuesCommand(int bid, boolean getViolations, boolean getTangles, boolean getFatPackages, boolean getFatClasses, boolean getFatMethods, boolean getSpecIssues, boolean getDeepLists) {
        super(COMMAND_NAME);
        this.bid = bid;
        this.getViolations = getViolations;
        this.getTangles = getTangles;
        this.getFatPackages = getFatPackages;
        this.getFatClasses = getFatClasses;
        this.getFatMethods = getFatMethods;
        this.getSpecIssues = getSpecIssues;
        this.getDeepLists = getDeepLists;
    }

    /**
     * With no initializer, bid is 0 when neither the JSON nor a constructor sets it.
     */
    protected int bid;

    /**
     * A command carrying only its name therefore asks for five of the seven categories:
     * violations, tangles, fat methods, spec issues and deep lists. Fat packages and fat classes
     * are left out.
     */
    protected boolean getViolations = true;
    protected boolean getTangles = true;
    protected boolean getFatPackages = false;
    protected boolean getFatClasses = false;
    protected boolean getFatMethods = true;
    protected boolean getSpecIssues = true;
    protected boolean getDeepLists = true;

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

    public boolean isGetSpecIssues() {
        return getSpecIssues;
    }

    public void setGetSpecIssues(boolean getSpecIssues) {
        this.getSpecIssues = getSpecIssues;
    }

    public boolean isGetDeepLists() {
        return getDeepLists;
    }

    public void setGetDeepLists(boolean getDeepLists) {
        this.getDeepLists = getDeepLists;
    }
}
