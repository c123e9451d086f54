/*
 * Holds one issue found by a build as a Serializable record whose fields carry Gson names equal to
 * the field names. The constructor sets six of the fields; measure and newness start at 0, and
 * measureDelta stays null until BuildResult.calculateDelta sets it. compareTo orders issues by
 * that delta, with null deltas placed last, and this is the order BuildResult.setIssues sorts
 * into.
 */
package com.miretra.comms;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BuildIssue implements Serializable, Comparable<BuildIssue>{

	/**
	 * The uid argument is stored as id; measure, measureDelta and newness are left at their
	 * defaults.
	 */
	public BuildIssue(long uid, int size, String name, String realname, String type, String issuetype){
		id = uid;
		this.size = size;
		this.name = name;
		this.realname = realname;
		this.type = type;
		this.issuetype = issuetype;
	}


	/**
	 * Writes key=value pairs, each ending in ';'. A fresh issue prints as
	 * "id=7;measure=0;measureDelta=null;newness=0;..." with its other fields following.
	 */
	public String toString(){
		StringBuffer sb = new StringBuffer();
		sb.append ("id=" + getId()).append(";");
		sb.append ("measure=" + getMeasure()).append(";");
		sb.append ("measureDelta=" + getMeasureDelta()).append(";");
		sb.append ("newness=" + getNewness()).append(";");
		sb.append ("size=" + getSize()).append(";");
		sb.append ("name=" + getName()).append(";");
		sb.append ("realname=" + getRealName()).append(";");	
		sb.append ("type=" + getType()).append(";");
		sb.append ("issuetype=" + getIssueType()).append(";");
		return sb.toString();
	}
	
	

	@SerializedName("id")
	protected long id;

	@SerializedName("size")
	protected int size;

	@SerializedName("measure")
	protected int measure;

	@SerializedName("measureDelta")
	protected Integer measureDelta; // null while no earlier measure is known

	@SerializedName("name")
	protected String name;

	@SerializedName("realname")
	protected String realname;

	@SerializedName("type")
	protected String type;
	
	@SerializedName("issuetype")
	protected String issuetype;

	@SerializedName("newness")
	protected int newness;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int elemCount) {
		this.size = elemCount;
	}

	public int getMeasure() {
		return measure;
	}

	public void setMeasure(int measure) {
		this.measure = measure;
	}

	/**
	 * Returns the change in measure since the last build, or null if unknown.
	 */
	public Integer getMeasureDelta() {
		return measureDelta;
	}

	public void setMeasureDelta(Integer measureDelta) {
		this.measureDelta = measureDelta;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRealName() {
		return realname;
	}

	public void setRealName(String realname) {
		this.realname = realname;
	}

	public void setType(String type) {
		this.type = type;
	}
	public String getType() {
		return type;
	}
	public void setIssueType(String issuetype) {
		this.issuetype = issuetype;
	}
	public String getIssueType() {
		return issuetype;
	}
	
	public void setNewness(int newness) {
		this.newness = newness;
	}

	public int getNewness() {
		return newness;
	}

	/**
	 * Issues without a delta sort as greater, so they move toward the end; the others by delta,
	 * the smaller first.
	 */
	public int compareTo(BuildIssue other) {
		// Deltas 3, null and -2 sort to -2, 3, null: two nulls compare equal, a null ranks above
		// any number, and numbers use Integer.compare.
		if (getMeasureDelta()==null) return other.getMeasureDelta()==null ? 0 : 1;
		if (other.getMeasureDelta()==null) return -1;
		return Integer.compare(getMeasureDelta(), other.getMeasureDelta());
	}

}
