/*
 * Holds the state and result of one build run as a serializable object that is written to JSON. It
 * carries the path, bid, kind, flags, actions, error text, percentage done, delta, build number,
 * machine ID, license text and a BuildIssues payload. Three constructors cover a started build, an
 * error result and an actions result; the last two start at 100 percent, so isComplete is true at
 * once. toString writes the object as JSON, and copy parses that same JSON back with Gson, so the
 * copy holds only what that JSON carries.
 */
package com.miretra.foundation.codemap.data;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.miretra.foundation.restructuring.api.ActionLists;
import com.miretra.foundation.xb.BuildDelta;
import com.miretra.util.json.JsonUtilities;

import java.io.Serializable;

public class BuildResult implements Serializable{
  
  @SerializedName("path")
  protected String path = null;
  
  @SerializedName("bid")
  protected int bid;  
  
  @SerializedName("kind")
  protected String kind;
  
  @SerializedName("synchronous")
  boolean synchronous;
  
  @SerializedName("actions")
  protected ActionLists actions;
  
  @SerializedName("error")
  protected String error = null;
  
  @SerializedName("percentdone")
  protected int percentdone = 0;  

  @SerializedName("firstRun")
  protected boolean firstRun = false;
  
  @SerializedName("delta")
  protected BuildDelta delta;
  
  @SerializedName("buildNo")
  protected String buildNo = null;
  
  @SerializedName("machineID")
  protected String machineID = null;
  
  @SerializedName("licenseText")
  protected String licenseText = null;
  
  @SerializedName("clearNew")
  protected boolean clearNew = false; 
  
  /**
   * Starts as an empty BuildIssues, so a newly constructed result returns non-null from
   * getBuildIssues until a setter replaces it.
   */
  @SerializedName("buildIssues")
  protected BuildIssues buildIssues = new BuildIssues();
  
  
  public BuildIssues getBuildIssues() {
    return buildIssues;    
  }  
  
  public void setBuildIssues(BuildIssues buildIssues) {
    this.buildIssues = buildIssues;    
  }  
  
  @Override
  public String toString() {
    return JsonUtilities.toJson(this);
  }
  
  
  
  public BuildResult copy()
  { return buildFromJson(JsonUtilities.toJson(this)); }

  
  /**
   * percentdone stays 0 here, so isComplete stays false until progress is set to 100.
   */
  public BuildResult(String path, int bid, String kind, boolean synchronous, boolean firstRun, String charset, boolean clearNew) {
    super();
    
    this.path = path;
    this.bid = bid;
    this.kind = kind;
    this.synchronous = synchronous;
    this.firstRun = firstRun;
    this.clearNew = clearNew;
  }
  
  
  /**
   * Marks the result complete at once: percentdone is 100 and path and kind stay null.
   */
  public BuildResult(int bid, String error) {
    super();   

    this.bid = bid;
    this.error = error;
    this.percentdone = 100;
  }  
  
  /**
   * Marks the result complete at once: bid stays 0 and path, kind and error stay null.
   */
  public BuildResult(ActionLists actions) {
    super();
    
    this.actions = actions;
    this.percentdone = 100;    
  }
  
  public BuildDelta getDelta() {
    return delta;
  }
  
  public void setDelta(BuildDelta delta) {
    this.delta = delta;
  }
  
  public String getError() {
    return error;
  }
  
  public void setError(String error) {
    this.error = error;
  }  
  
  public String getPath() {
    return path;
  }  
  
  public void setPath(String path) {
    this.path = path;
  }
  
  
  public int getBid() {
    return bid;
  }  
  
  public void setBid(int bid) {
    this.bid = bid;
  }
  
  public String getKind() {
    return kind;
  }  
  
  public void setKind(String kind) {
    this.kind = kind;
  }  
  
  public boolean isClearNew() {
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
  
  public boolean isFirstRun() {
    return firstRun;
  }

  public void setFirstRun(boolean firstRun) {
    this.firstRun = firstRun;
  }

  public ActionLists getActions() {
    return actions;
  }

  public void setActions(ActionLists actions) {
    this.actions = actions;
  }

  public int getPercentDone() {
    return percentdone;
  }

  /**
   * Values above 100 are clamped, so 130 is stored as 100. Values below 0 are kept as given.
   */
  public void setPercentDone(int percentdone) {
    this.percentdone = percentdone;
    
    if (this.percentdone> 100) {
      this.percentdone = 100; 
    }

  }  
  
  /**
   * Because setPercentDone clamps, any value of 100 or more passed to it makes this true.
   */
  public boolean isComplete() {
    return percentdone == 100;
  }  
  
  /**
   * Creates a {@link BuildResult} object upon the string json input parameter with Gson 
   * 
   * @param json the json string
   * @return Instance of {@link BuildResult} Object
   * 
   * */  
  public static BuildResult buildFromJson(String json)
  { return new Gson().fromJson(json,BuildResult.class); }

  
  public String getBuildNo() {
    return buildNo;
  }

  public void setBuildNo(String buildNo) {
    this.buildNo = buildNo;
  }

  public String getMachineID() {
    return machineID;
  }
  
  public void setMachineID(String machineID) {
    this.machineID = machineID;
  }  
  
  public String getLicenseText() {
    return licenseText;
  }

  public void setLicenseText(String licenseText) {
    this.licenseText = licenseText;
  }

}
