/*
 * Carries the outcome of one build run as a Gson-mapped object: identifiers, progress, issue
 * lists, actions, a delta and two percentages. Three constructors create a progress entry, a
 * finished error reply, or a finished reply that carries only actions. calculateDelta compares
 * this run's issues with a previous run's. It fills each matching issue's measure delta and
 * collects vanished issues into removedissues. copy and buildFromJson go through JSON text, so a
 * copy holds no object references shared with the source.
 */
package com.miretra.foundation.codemap.data;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.miretra.foundation.restructuring.api.ActionLists;
import com.miretra.foundation.xb.BuildDelta;
import com.miretra.util.json.JsonUtilities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BuildResult implements Serializable {

	@SerializedName("cmdResponseFor")
	protected String cmdResponseFor =null;
	
	@SerializedName("path")
	protected String path=null;
	
	@SerializedName("bid")
	protected int bid;

	@SerializedName("kind")
	protected String kind;
	
	@SerializedName("synchronous")
	boolean  synchronous; 

	@SerializedName("issues")
	protected List<BuildIssue> issues;
	
	@SerializedName("actions")
	protected ActionLists actions;
	
	@SerializedName("removedissues")
	protected List<BuildIssue> removedissues;
	
	@SerializedName("error")
	protected String error = null;

	@SerializedName("percentdone")
	protected int percentdone = 0;
	
	@SerializedName("firstRun")
	protected boolean firstRun = false;
		
	@SerializedName("delta")
	protected BuildDelta delta;
	
	@SerializedName("tanglicityPercentage")
	protected float tanglicityPercentage;

	@SerializedName("complexityPercentage")
	protected float complexityPercentage;
	
	protected boolean violationsPopulated;

	protected boolean tanglesPopulated;

	protected boolean fatPopulated;
	
	protected boolean deltaPopulated;
	
	@Override
	public String toString(){
		return JsonUtilities.toJson(this);
	}

	/**
	 * The copy carries only what the JSON text holds, and its nested objects are new instances
	 * built by Gson.
	 */
	public BuildResult copy(){
		return buildFromJson(JsonUtilities.toJson(this));
	}
	
	public BuildResult(String path, int bid, String kind, boolean synchronus, boolean isFirstRun, String cmdResponseFor ){
		this.path = path;
		this.bid = bid;
		this.kind = kind;
		this.synchronous=synchronus;
		this.firstRun = isFirstRun;
		this.cmdResponseFor = cmdResponseFor;
	}

	/**
	 * An error reply is marked complete by setting percentdone to 100, and it is always tagged as
	 * a response for "build".
	 */
	public BuildResult(int bid2, String string) {
		this.bid= bid2;
		this.error = string;
		this.percentdone = 100;
		this.cmdResponseFor ="build";
	}

	/**
	 * An actions-only reply is also marked complete at 100, while path, kind and cmdResponseFor
	 * stay unset.
	 */
	public BuildResult(ActionLists actionLists) {
		this.actions = actionLists;
		this.percentdone = 100;
	}

	public BuildDelta getDelta() {
		return delta;
	}
	
	public void setDelta(BuildDelta delta){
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

	public String getCmdResponseFor() {
		return cmdResponseFor;
	}

	public void setCmdResponseFor(String cmdResponseFor) {
		this.cmdResponseFor = cmdResponseFor;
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

	public boolean isSynchronous() {
		return synchronous;
	}

	public void setSynchronous(boolean synchronous) {
		this.synchronous = synchronous;
	}

	
	public boolean isFirstRun() {
		return firstRun;
	}

	public void setFirstRun(boolean isFirstRun) {
		this.firstRun = isFirstRun;
	}

	
	public void setRemovedIssues(List<BuildIssue> removedissues){
		this.removedissues = removedissues;
	}
	
	/**
	 * Creates and stores an empty list on first access, so callers can add to the result directly
	 * and never receive null.
	 */
	public List<BuildIssue> getRemovedIssues(){
		if(removedissues == null){
			removedissues = new ArrayList<BuildIssue>();
		}
		return removedissues;
	}
	
	public List<BuildIssue> getIssues() {
		if(issues == null){
			issues = new ArrayList<BuildIssue>();
		}
		return issues;
	}

	public ActionLists getActions() {
		return actions;
	}

	public void setActions(ActionLists actions) {
		this.actions = actions;
	}
	
	/**
	 * The caller's list is kept and sorted in place by BuildIssue's natural order, so it must be
	 * non-null and modifiable.
	 */
	public void setIssues(List<BuildIssue> issues) {
		this.issues = issues;
		Collections.sort(this.issues);
	}

	public int getPercentDone() {
		return percentdone;
	}

	/**
	 * Only the upper bound is enforced: 130 is stored as 100, while a negative value is stored
	 * unchanged.
	 */
	public void setPercentDone(int percentComplete) {
		this.percentdone = percentComplete;
		if( this.percentdone > 100 ){
			this.percentdone = 100;
		}
	}

	/**
	 * A result counts as complete only at exactly 100; for example, 99 returns false.
	 */
	public boolean isComplete(){
		return percentdone == 100? true:false;
	}

	public float getTanglicityPercentage() {
		return tanglicityPercentage;
	}

	public void setTanglicityPercentage(float ticanglicityPercentage) {
		this.tanglicityPercentage = ticanglicityPercentage;
	}

	public float getComplexityPercentage() {
		return complexityPercentage;
	}

	public void setComplexityPercentage(float complexityPercentage) {
		this.complexityPercentage = complexityPercentage;
	}
	
	
	/**
	 * Both passes compare every new issue with every old one. Calling getIssues on either result
	 * turns a null list into an empty one, so a previous build with no issues gives no deltas, and
	 * every old issue counts as removed only when old issues exist.
	 */
	public void calculateDelta(BuildResult previousBuild) {
	
		//populate deltas where possible 
		for (BuildIssue buildIssueNew : this.getIssues() ) {
			for (BuildIssue buildIssueOld : previousBuild.getIssues()) {
				
				// The first pass pairs issues by getName and issue type and stops at the first
				// match. For a new measure of 12 and an old one of 9, the delta is 3.
				if( buildIssueNew.getName().equals(buildIssueOld.getName())
					&& buildIssueNew.getIssueType().equals(buildIssueOld.getIssueType()) ){

					buildIssueNew.setMeasureDelta(buildIssueNew.getMeasure()-buildIssueOld.getMeasure());
					break;
				}
			}
		}
		
		//clear them
		getRemovedIssues().clear();
		
		//fill them
		for (BuildIssue buildIssueOld : previousBuild.getIssues()) {
			boolean isMatchingIssueFound = false;
			
			for (BuildIssue buildIssueNew : this.getIssues() ) {
				
				// The second pass pairs issues by getRealName and issue type. An old issue with no
				// partner among the new issues is added to the removed list.
				if( buildIssueOld.getRealName().equals(buildIssueNew.getRealName())
						&& buildIssueOld.getIssueType().equals(buildIssueNew.getIssueType()) ){
					
					isMatchingIssueFound=true;
					break;

				}
			}
			if( !isMatchingIssueFound){
				getRemovedIssues().add(buildIssueOld);
			}
		}
		
	}
	
	/**
	 * use gson to build object form json string
	 */
	public static BuildResult buildFromJson(String rawBuild) {
		return new Gson().fromJson(rawBuild, BuildResult.class);
	}

	public boolean isViolationsPopulated() {
		return violationsPopulated;
	}

	public void setViolationsPopulated(boolean violationsPopulated) {
		this.violationsPopulated = violationsPopulated;
	}

	public boolean isTanglesPopulated() {
		return tanglesPopulated;
	}

	public void setTanglesPopulated(boolean tanglesPopulated) {
		this.tanglesPopulated = tanglesPopulated;
	}

	public boolean isFatPopulated() {
		return fatPopulated;
	}

	public void setFatPopulated(boolean fatPopulated) {
		this.fatPopulated = fatPopulated;
	}

	public boolean isDeltaPopulated() {
		return deltaPopulated;
	}

	public void setDeltaPopulated(boolean deltaPopulated) {
		this.deltaPopulated = deltaPopulated;
	}
}
