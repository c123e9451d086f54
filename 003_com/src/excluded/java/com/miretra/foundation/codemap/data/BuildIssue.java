/*
 * Holds one build issue as a Gson-mapped, Serializable record. The constructor sets the id, size,
 * naming and type fields, and the setters fill in everything else afterwards. The SerializedName
 * annotations fix the JSON keys, so renaming a Java field does not change the serialized key.
 * Issues sort by measure delta through compareTo, and toString gives a semicolon-separated
 * summary.
 */
package com.miretra.foundation.codemap.data;

import com.google.gson.annotations.SerializedName;
import com.miretra.foundation.hiView.json.Dependency;
import com.miretra.foundation.hiView.json.NodeJson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Ordering looks only at measureDelta, so two issues that differ in every other field still
 * compare as 0. A TreeSet or TreeMap of issues therefore keeps only one issue per delta value.
 */
public class BuildIssue implements Serializable, Comparable<BuildIssue>{
	
	@SerializedName("id")
	protected long id;
	
	@SerializedName("targetid")
	protected long targetid;

	@SerializedName("size")
	protected int size;

	@SerializedName("name")
	protected String name;
	
	@SerializedName("realname")
	protected String realname;
	
	@SerializedName("type")
	protected String type;
	
	@SerializedName("newness")
	protected int newness;
	
	@SerializedName("hierarchy")
	protected String hierarchy;
	
	@SerializedName("issuetype")
	protected String issuetype;
	
	@SerializedName("description") 
	protected String description;

	@SerializedName("measure")
	protected int measure;

	/**
	 * The delta is boxed so that null can mean no delta. compareTo sorts such issues last, and
	 * toString prints "null" for them.
	 */
	@SerializedName("measureDelta") 
	protected Integer measureDelta;

	/**
	 * nodes and dependencies stay null until a setter runs, because the constructor never creates
	 * them, so their getters can return null.
	 */
	@SerializedName("nodes")
	protected List<NodeJson> nodes;

	@SerializedName("dependencies")
	protected List<Dependency> dependencies;

	/**
	 * After construction, targetid, newness and measure are 0, and description, hierarchy,
	 * measureDelta and both lists are null.
	 */
	public BuildIssue(
			long id, int size, String name, String realname, String type, String issueType) {
		this.id = id;
		this.size = size;
		this.name = name;
		this.realname = realname;
		this.type = type;
		this.issuetype = issueType;
	}
	
	

	
	@Override
	public String toString(){
		// Each field is written as key=value followed by ';', for example
		// "id=5;measure=3;measureDelta=null;...". targetid, description, hierarchy, nodes and
		// dependencies are left out.
		StringBuffer  sb =new StringBuffer();
		sb.append("id=" + getId()).append(";");
		sb.append("measure=" + getMeasure()).append(";");
		sb.append("measureDelta=" + getMeasureDelta()).append(";");
		sb.append("newness=" + getNewness()).append(";");
		sb.append("size=" + getSize()).append(";");
		sb.append("name=" + getName()).append(";");
		sb.append("realname=" + getRealName()).append(";");
		sb.append("type=" + getType()).append(";");
		sb.append("issuetype=" +getIssueType()).append(";");

		return sb.toString();
	}
	
	
	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getTargetId() {
		return targetid;
	}

	public void setTargetId(long targetid) {
		this.targetid = targetid;
	}


	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public int getMeasure() {
		return measure;
	}

	public void setMeasure(int measure) {
		this.measure = measure;
	}

	public Integer getMeasureDelta() {
		return measureDelta;
	}

	public void setMeasureDelta(Integer measureDelta) {
		this.measureDelta = measureDelta;
	}

	
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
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
	
	public void setType(String type){
		this.type = type;
	}
	
	public String getType(){
		return this.type;
	}
	
	public void setIssueType(String type){
		this.issuetype = type;
	}
	
	public String getIssueType(){
		return this.issuetype;
	}
	
	public void setNewness(int newness) {
		this.newness = newness;
	}

	public int getNewness() {
		return newness;
	}

	public void setHierarchy(String hierarchy){
		this.hierarchy = hierarchy;
	}
	
	public String getHierarchy(){
		return hierarchy;
	}
	
	/**
	 * Always replaces the list; a null node gives an empty list, not null.
	 */
	public void setSingleNode(NodeJson nodes) {
		this.nodes = new ArrayList<NodeJson>();
		if(nodes!=null){
			this.nodes.add(nodes);
		}
	}
	
	public void setNodes(List<NodeJson> nodes) {
		// The given list is stored without copying, so later changes by the caller show through
		// getNodes. A null argument leaves nodes null, unlike setSingleNode.
		this.nodes = nodes;
	}

	public List<NodeJson> getNodes() {
		return nodes;
	}

	/**
	 * Always replaces the list; a null dependency gives an empty list, not null.
	 */
	public void setSingleDependency(Dependency dependencies) {
		this.dependencies = new ArrayList<Dependency>();
		if(dependencies!=null){
			this.dependencies.add(dependencies);
		}
	}

	public void setDependencies(List<Dependency> dependencies) {
		// As with setNodes, the list is kept by reference, and null stays null.
		this.dependencies = dependencies;
	}

	public List<Dependency>  getDependencies() {
		return dependencies;
	}
	
	
	@Override
	public int compareTo(BuildIssue buildIssue) {
		
		// Null deltas compare as greater, so they sort after the others; two null deltas are equal.
		if( getMeasureDelta()==null){
			return buildIssue.getMeasureDelta()==null ? 0 : 1;
		}else if( buildIssue.getMeasureDelta()==null){
			return -1;
		}else{
			// Smaller deltas sort first.
			return Integer.compare(getMeasureDelta(), buildIssue.getMeasureDelta());
		}

	}
	
	
}
