package com.brivimex.api.data;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.miretra.foundation.restructuring.api.ActionLists;
import com.miretra.foundation.xb.BuildDelta;
import com.miretra.util.json.JsonUtilities;

import java.io.Serializable;

/**
 * Build result
 *
 */
public class BuildResult implements Serializable {

    /**
     * Title or path of the model being built
     */
    @SerializedName("path")
    protected String path = null;

    /**
     * If this buildresult object goes in and out of the database, then this is the database id to write summary attributes to
     */
    @SerializedName("bid")
    protected int bid;

    /**
     * Indicate whether this is a commit or a snapshot -- null = undefined
     */
    @SerializedName("kind")
    protected String kind;

    /** A flag indicating that the process is to be run in a synchronous manner */
    @SerializedName("synchronous")
    boolean synchronous;

    /**
     *  List of the actions
     */
    @SerializedName("actions")
    protected ActionLists actions;

    /**
     * Error as string if errors in build
     */
    @SerializedName("error")
    protected String error = null;

    /**
     * Percentage of the build that is done
     */
    @SerializedName("percentdone")
    protected int percentdone = 0;

    /**
     * Whether this is the first run for this project
     */
    @SerializedName("firstRun")
    protected boolean firstRun = false;

    /**
     * Delta of changes since last build if there was one
     */
    @SerializedName("delta")
    protected BuildDelta delta;

    /**
     * The build number
     */
    @SerializedName("buildNo")
    protected String buildNo = null;

    /**
     * The machine id
     */
    @SerializedName("machineID")
    protected String machineID = null;

    /**
     * The license text
     */
    @SerializedName("licenseText")
    protected String licenseText = null;

    /** Indicate whether the 'new' arch issues should be erased from the database */
    @SerializedName("clearNew")
    protected boolean clearNew = false;

    /** Used to indicate that the 'fixed' spec details should be merged back into the original spec */
    @SerializedName("applyActions")
    protected boolean applyActions = false;

    /**
     * A collection of various stats about the system: complexity, tanglicity, etc
     */
    @SerializedName("buildIssues")
    protected BuildIssues buildIssues = new BuildIssues();


    /**
     * Gets all information about arch, ie.: spec details, tangle details, fatt details
     * @return the buildIssues
     */
    public BuildIssues getBuildIssues() {
        return buildIssues;
    }

    /**
     * @param buildIssues the buildIssues to set
     */
    public void setBuildIssues(BuildIssues buildIssues) {
        this.buildIssues = buildIssues;
    }

    @Override
    public String toString() {
        // Serialized as JSON through JsonUtilities, so the output contains the serialized fields,
        // not a hand-picked summary.
        return com.miretra.util.json.JsonUtilities.toJson(this);
    }

    /**
     * Copy made by a JSON round trip: only what serializes to JSON and parses back with Gson is
     * carried over.
     */
    public BuildResult copy() {
        return buildFromJson(JsonUtilities.toJson(this));
    }

    /**
     * Starts a build in progress: percentdone stays 0 and error stays null.
     */
    public BuildResult(String path, int bid, String kind, boolean synchronous, boolean firstRun, boolean clearNew, boolean applyActions) {
        this.path = path;
        this.bid  = bid;
        this.kind = kind;
        this.synchronous = synchronous;
        this.firstRun = firstRun;
        this.clearNew = clearNew;
        this.applyActions = applyActions;
    }

    /**
     * Error results are created already at 100 percent, so isComplete is true straight away.
     */
    public BuildResult(int bid, String error) {
        this.bid   = bid;
        this.error = error;
        this.percentdone = 100;
    }

    /**
     * Results that only carry actions are also complete from the start.
     */
    public BuildResult(ActionLists actions) {
        this.actions = actions;
        this.percentdone = 100;
    }

    /**
     * @return the delta since last build if available
     */
    public BuildDelta getDelta() {
        return delta;
    }

    /**
     * @param delta the delta since last build if available
     */
    public void setDelta(BuildDelta delta) {
        this.delta = delta;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    /**
     * @return the path
     */
    public String getPath() {
        return path;
    }

    /**
     * @param path the path to set
     */
    public void setPath(String path) {
        this.path = path;
    }

    /**
     * @return the bid
     */
    public int getBid() {
        return bid;
    }

    /**
     * @param bid the bid to set
     */
    public void setBid(int bid) {
        this.bid = bid;
    }

    /**
     * @return the kind
     */
    public String getKind() {
        return kind;
    }

    /**
     * @param kind the kind of save
     */
    public void setKind(String kind) {
        this.kind = kind;
    }


    /**
     * @return the flag indicating whether 'new' arch issues are to be erased from the issue database
     */
    public boolean isClearNew() {
        return clearNew;
    }

    public void setClearNew(boolean flag) {
        this.clearNew = flag;
    }

    /**
     * @return the flag indicating whether this build note has actions that are to be applied to the diagram layouts
     */
    public boolean isApplyActions() {
        return applyActions;
    }

    public void setApplyActions(boolean flag) {
        this.applyActions = flag;
    }

    /**
     * @return whether the process is to be run synchronously
     */
    public boolean isSynchronous() {
        return synchronous;
    }

    /**
     * @param wait whether the process is to be run synchronously
     */
    public void setSynchronous(boolean wait) {
        this.synchronous = wait;
    }

    /**
     * @return whether this is the first run for this project or not
     */
    public boolean isFirstRun() {
        return firstRun;
    }

    /**
     * @param firstRun whether this is the first run for this project or not
     */
    public void setFirstRun(boolean firstRun) {
        this.firstRun = firstRun;
    }

    /**
     * @return the actions
     */
    public ActionLists getActions() {
        return actions;
    }

    /**
     * @param actions the actions to set
     */
    public void setActions(ActionLists actions) {
        this.actions = actions;
    }

    /**
     * @return the percentdone
     */
    public int getPercentDone() {
        return percentdone;
    }

    /**
     * @param percentdone the percentage done to set
     */
    public void setPercentDone(int percentdone) {
        this.percentdone = percentdone;
        // Values above 100 are capped at 100. Negative values are stored as given.
        if (this.percentdone>100) this.percentdone=100;
    }

    /**
     * Only exactly 100 counts as complete; the setter's cap makes larger inputs count too.
     */
    public boolean isComplete() {
        return percentdone==100;
    }

    public static BuildResult buildFromJson(String json) {
        // Gson fills the fields by their SerializedName keys. Keys missing from the JSON leave the
        // Java defaults, so a missing percentdone reads as 0.
        return (new Gson()).fromJson(json, BuildResult.class);
    }

    /**
     * @return the buildNo
     */
    public String getBuildNo() {
        return buildNo;
    }

    /**
     * @param buildNo the buildNo to set
     */
    public void setBuildNo(String buildNo) {
        this.buildNo = buildNo;
    }

    /**
     * @return the machineID
     */
    public String getMachineID() {
        return machineID;
    }

    /**
     * @param machineID the machineID to set
     */
    public void setMachineID(String machineID) {
        this.machineID = machineID;
    }

    /**
     * @return the licenseText
     */
    public String getLicenseText() {
        return licenseText;
    }

    /**
     * @param licenseText the licenseText to set
     */
    public void setLicenseText(String licenseText) {
        this.licenseText = licenseText;
    }
}
