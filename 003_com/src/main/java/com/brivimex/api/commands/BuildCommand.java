/*
 * Carries the settings of a build request. These are the location to read from (repository,
 * project, snapshot, baseline), optional hsp, spec and actions files, a parsing type, and boolean
 * switches for the run and its analyses, each with a getter and setter. CommandFactory matches the
 * name "build" and lets Gson fill these fields from JSON. Any field absent from the JSON keeps the
 * default set here.
 */
package com.brivimex.api.commands;

public class BuildCommand extends ServerCommand {
    public BuildCommand() {
        super(COMMAND_NAME);
    }

    /**
     * CommandFactory also uses this constant as a case label, which selects BuildResponse when a
     * response names "build".
     */
    public static final String COMMAND_NAME = "build";

    /**
     * The string fields start empty rather than null, so code reading a command whose JSON omitted
     * them sees "".
     */
    protected String repository = "";
    protected String project = "";
    protected String snapshot = "";
    protected String hspFile = "";
    protected String baseline = "";
    protected String specFile = "";
    protected String actionsFile = "";
    /**
     * The default is "incremental". This class stores whatever string is set and checks none of
     * the values.
     */
    protected String parsingType = "incremental";
    protected boolean clearNew = false;
    /**
     * synchronous and applyActions default to true. The other five flags default to false.
     */
    protected boolean synchronous = true;
    protected boolean calculateIssues = false;
    protected boolean doDeepFatAndTangles = false;
    protected boolean applyActions = true;
    protected boolean showOrphansAndGroups = false;


    public boolean isShowOrphansAndGroups() {
        return showOrphansAndGroups;
    }

    public void setShowOrphansAndGroups(boolean showOrphansAndGroups) {
        this.showOrphansAndGroups = showOrphansAndGroups;
    }

    public String getSpecFile() {
        return specFile;
    }

    public void setSpecFile(String specFile) {
        this.specFile = specFile;
    }

    public String getActionsFile() {
        return actionsFile;
    }

    public void setActionsFile(String actionsFile) {
        this.actionsFile = actionsFile;
    }

    public boolean isApplyActions() {
        return applyActions;
    }

    public void setApplyActions(boolean applyActions) {
        this.applyActions = applyActions;
    }

    public boolean isDoDeepFatAndTangles() {
        return doDeepFatAndTangles;
    }

    public void setDoDeepFatAndTangles(boolean doDeepFatAndTangles) {
        this.doDeepFatAndTangles = doDeepFatAndTangles;
    }

    public String getHspFile() {
        return hspFile;
    }

    public void setHspFile(String hspFile) {
        this.hspFile = hspFile;
    }

    public String getParsingType() {
        return parsingType;
    }

    public void setParsingType(String parsingType) {
        this.parsingType = parsingType;
    }

    public boolean isClearNew() {
        return clearNew;
    }
    /**
     * Returns the same field as isClearNew, so both accessors always agree.
     */
    public boolean getClearNew() {
        return clearNew;
    }

    public void setClearNew(boolean clearNew) {
        this.clearNew = clearNew;
    }

    public boolean isSynchronous() {
        return synchronous;
    }

    public void setSynchronous(boolean synchronous) {
        this.synchronous = synchronous;
    }

    public boolean isCalculateIssues() {
        return calculateIssues;
    }

    public void setCalculateIssues(boolean calculateIssues) {
        this.calculateIssues = calculateIssues;
    }

    public String getRepository() {
        return repository;
    }

    public void setRepository(String repository) {
        this.repository = repository;
    }

    public String getProject() {
        return project;
    }

    public void setProject(String project) {
        this.project = project;
    }

    public String getSnapshot() {
        return snapshot;
    }

    public void setSnapshot(String snapshot) {
        this.snapshot = snapshot;
    }

    public String getBaseline() {
        return baseline;
    }

    public void setBaseline(String baseline) {
        this.baseline = baseline;
    }
}
