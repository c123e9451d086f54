/*
 * Carries the outcome of one build or progress step as JSON. It holds request identity (path, bid,
 * kind, cmdResponseFor), the sorted issue list, issues that disappeared since an older result, a
 * progress percentage, error text and various metrics. Three constructors cover a normal result,
 * an error result and an actions-only result; the last two start at 100 percent. calculateDelta
 * compares this result's issues with an older result's, filling each matching issue's measureDelta
 * and the removed list; copy and buildFromJson move results through JSON text.
 */
package com.miretra.foundation.codemap.data;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.miretra.foundation.layering.runtime.api.SimpleDiagramData;
import com.miretra.foundation.restructuring.api.ActionLists;
import com.miretra.foundation.xb.BuildDelta;
import com.miretra.util.json.JsonUtilities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class BuildResult implements Serializable {

	@SerializedName("cmdResponseFor")
	protected String cmdResponseFor = null;
	
	@SerializedName("path")
	protected String path = null;
	
	@SerializedName("bid")
	protected int bid;
	
	@SerializedName("kind")
	protected String kind;
	
	/**
	 * Package-private unlike the other fields, but still serialised under the key synchronous.
	 */
	@SerializedName("synchronous")
	boolean synchronous;	
	
	@SerializedName("issues")
	protected List<BuildIssue> issues;	
	
	@SerializedName("actions")
	protected ActionLists actions;		

	@SerializedName("removedissues")
	protected List<BuildIssue> removedissues;
	
	@SerializedName("error")
	protected String error = null;
		
	/**
	 * setPercentDone clamps values above 100 to 100, and isComplete is true only at exactly 100.
	 */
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
	
	@SerializedName("diagrams")
	protected List<SimpleDiagramData> diagrams;
	
	@SerializedName("buildNo")
	protected String buildNo = null;
	
	@SerializedName("machineID")
	protected String machineID = null;
	
	@SerializedName("licenseText")
	protected String licenseText = null;	

	@SerializedName("clearNew")
	protected boolean clearNew = false;
	
	protected boolean violationsPopulated;
	protected boolean tanglesPopulated;
	protected boolean fatPopulated;
	protected boolean deltaPopulated;
		
	public String toString() {
		return JsonUtilities.toJson(this);
	}
	
	/**
	 * Copies by turning this result into JSON text and parsing it back with buildFromJson, so the
	 * returned object and its lists and issues are new instances; only what that JSON form holds
	 * is carried over.
	 */
	public BuildResult copy() {
		BuildResult result = BuildResult.buildFromJson(JsonUtilities.toJson(this));
		return result;
	}
	
	/**
	 * issues and removedissues stay null here; their getters create empty lists on first call.
	 */
	public BuildResult(String path, int bid, String kind, boolean synchronous, boolean firstRun, String cmdResponseFor, boolean clearNew) {
		this.path = path;
		this.bid = bid;
		this.kind = kind;
		this.synchronous = synchronous;
		this.firstRun = firstRun;
		this.cmdResponseFor = cmdResponseFor;
		this.clearNew = clearNew;
	}

	/**
	 * An error result counts as complete at 100 percent and answers the build command; path and
	 * kind stay null.
	 */
	public BuildResult(int bid, String error) {
		this.bid = bid;
		this.error = error;
		this.percentdone = 100;
		this.cmdResponseFor = "build";
	}
	
	public BuildResult(ActionLists actions) {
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
	
	public void setError(String item) {
		this.error = item;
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
	
	


	
	
	public void setRemovedIssues(List<BuildIssue> removed) {
		this.removedissues = removed;
	}
	
	
	public List<BuildIssue> getRemovedIssues() {
		// Created lazily so callers and calculateDelta can clear and add to the returned list
		// directly.
		if (removedissues == null) {
			removedissues = new ArrayList<BuildIssue>();
		}
		return removedissues;
	}
	
	
	

	
	public List<BuildIssue> getIssues() {
		if (issues == null) {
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

	public List<SimpleDiagramData> getDiagrams() {
		return diagrams;
	}
	
	public void setDiagrams(final List<SimpleDiagramData> diagrams) {
		this.diagrams = diagrams;
	}
		
	/**
	 * Sorts the given list in place with BuildIssue.compareTo, so the caller's list is reordered
	 * too; null throws NullPointerException from Collections.sort.
	 */
	public void setIssues(List<BuildIssue> issues) {
		this.issues = issues;
		Collections.sort(this.issues);
	}
		
	public int getPercentDone() {
		return percentdone;
	}
	
	public void setPercentDone(int percent) {
		this.percentdone = percent;
		if (this.percentdone > 100) {
			this.percentdone = 100;
		}
	}
	
	public boolean isComplete() {
		return percentdone == 100;
	}
	
	public float getTanglicityPercentage() {
		return tanglicityPercentage;
	}
	public void setTanglicityPercentage(float tanglicityPercentage) {
		this.tanglicityPercentage = tanglicityPercentage;
	}
	public float getComplexityPercentage() {
		return complexityPercentage;
	}
	public void setComplexityPercentage(float complexityPercentage) {
		this.complexityPercentage = complexityPercentage;
	}



	/**
	 * Current issues are matched to old ones by name and issue type, and the delta is new measure
	 * minus old; for example, 12 now and 9 before gives 3. An issue with no match keeps whatever
	 * measureDelta it had, and the issue list is not re-sorted after these deltas change.
	 */
	public void calculateDelta(BuildResult oldResult) {
		//calculate delta's.  if the issue exists in the old set, copy down the measure delta
		for (BuildIssue issue : this.getIssues()) {
			for (BuildIssue oldIssue : oldResult.getIssues()) {
				// The first old issue with equal name and issue type wins; null names or types
				// here throw NullPointerException.
				if ( issue.getName().equals(oldIssue.getName()) && issue.getIssueType().equals(oldIssue.getIssueType()) ){
					issue.setMeasureDelta( issue.getMeasure() - oldIssue.getMeasure() );
					break;
				}		
			}
		}			
		
		//determine and set the removed issues from the old issues
		getRemovedIssues().clear();
		// Removal uses realname rather than name: an old issue is reported as removed when no
		// current issue shares its realname and issue type.
		for (BuildIssue oldIssue : oldResult.getIssues()) {
			boolean found  = false;
			// The !found condition stops scanning at the first match.
			for (Iterator<BuildIssue> iter_i = this.getIssues().iterator(); !found && iter_i.hasNext(); ) {
				BuildIssue i = iter_i.next();
				if (oldIssue.getRealName().equals(i.getRealName()) && oldIssue.getIssueType().equals(i.getIssueType())) {
					found = true;
				}
			}
			if (!found) {
				getRemovedIssues().add(oldIssue);
			}		
		}
	}		
	
	public static BuildResult buildFromJson(String json) {
		return	 new Gson().fromJson(json, BuildResult.class);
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
