/*
 * Holds one build issue for JSON transport and sorting. It carries identity and naming fields, a
 * measure and an optional change in that measure, and the nodes and dependencies it involves. The
 * constructor sets only the identifying fields; the rest are filled through setters, and
 * measureDelta can be written by BuildResult.calculateDelta. compareTo orders issues by
 * measureDelta alone, which is what BuildResult.setIssues relies on when it sorts.
 */
package com.miretra.foundation.codemap.data;

import com.google.gson.annotations.SerializedName;
import com.miretra.foundation.hiView.json.Dependency;
import com.miretra.foundation.hiView.json.NodeJson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BuildIssue implements Serializable, Comparable<BuildIssue> {
	
	@SerializedName("id")
	protected long id;
	
	/**
	 * Not set by the constructor, so it stays 0 until setTargetId is called.
	 */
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
	
	@SerializedName("diagramName")
	protected String diagramName;
	
	@SerializedName("issuetype")
	protected String issuetype;

	@SerializedName("description")
	protected String description;

	@SerializedName("measure")
	protected int measure;
	
	/**
	 * Boxed so an issue with no earlier measure can hold null, which is distinct from a delta of 0
	 * and sorts last in compareTo.
	 */
	@SerializedName("measureDelta")
	protected Integer measureDelta;
	
	@SerializedName("nodes")
	protected List<NodeJson> nodes;
	
	@SerializedName("dependencies")
	protected List<Dependency> dependencies;
	

	
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("id=" + getId()).append(";");
		sb.append("measure=" + getMeasure()).append(";");
		sb.append("measureDelta=" + getMeasureDelta()).append(";");
		sb.append("newness=" + getNewness()).append(";");
		sb.append("size=" + getSize()).append(";");
		sb.append("name=" + getName()).append(";");
		sb.append("realname=" + getRealName()).append(";");
		sb.append("type=" + getType()).append(";");
		sb.append("issuetype=" + getIssueType()).append(";");
		return sb.toString();
	}
	

	public BuildIssue(long id,  int size, String name, String realname, String type, String issuetype) {
		this.id = id;
		this.size = size;
		this.name = name;
		this.realname = realname;
		this.type = type;
		this.issuetype = issuetype;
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

	public void setTargetId(long id) {
		this.targetid = id;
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
		
	
	public void setType(String type) {
		this.type = type;
	}
	
	public String getType() {
		return type;
	}
	
	public void setIssueType(String type) {
		this.issuetype = type;
	}
	
	public String getIssueType() {
		return this.issuetype;
	}
		
	public void setNewness(int newness) {
		this.newness= newness;
	}
	
	public int getNewness() {
		return newness;
	}
		
	public void setHierarchy(String hierarchy) {
		this.hierarchy = hierarchy;
	}
	
	public String getHierarchy() {
		return hierarchy;
	}


	/**
	 * Always installs a new list; a null node yields an empty list rather than null.
	 */
	public void setSingleNode(NodeJson node){
		nodes = new ArrayList<NodeJson>();
		if (node != null){
			nodes.add(node);
		}
	}

	public void setNodes(List<NodeJson> nodes) {
		this.nodes = nodes;
	}
	
	public List<NodeJson> getNodes() {
		return this.nodes;
	}
	
	/**
	 * Same pattern as setSingleNode: a fresh list, empty when dep is null.
	 */
	public void setSingleDependency(Dependency dep){
		dependencies = new ArrayList<Dependency>();
		if (dep != null){
			dependencies.add(dep);
		}
		
	}

	
	public void setDependencies(List<Dependency> deps) {
		this.dependencies = deps;
	}
	
	public List<Dependency> getDependencies() {
		return this.dependencies;
	}
	

	// Issues without a measure delta sort last
	@Override
	public int compareTo(BuildIssue o) {

		// Two issues without a delta are equal; an issue without a delta sorts after one with a
		// delta.
		if(this.getMeasureDelta() == null){
			return o.getMeasureDelta() == null ? 0 : 1;
		}
		if(o.getMeasureDelta() == null){
			return -1;
		}
		// This compares the Integer values, not references.
		if(!this.getMeasureDelta().equals(o.getMeasureDelta())){
			// Smaller deltas sort first; the result is antisymmetric.
			return Integer.compare(this.getMeasureDelta(), o.getMeasureDelta()); 
		} 
		// Equal deltas compare as 0 and no other field breaks the tie, so the stable
		// Collections.sort keeps such issues in their original order; for deltas 4, null, -2, 4
		// the result is -2, 4, 4, null.
		return 0;		
	}


	public String getDiagramName() {
		return diagramName;
	}


	public void setDiagramName(String diagramName) {
		this.diagramName = diagramName;
	}
	
	

}
