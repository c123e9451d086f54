/*
 * Holds one build issue as a serializable record whose fields are written to JSON under the names
 * given by their SerializedName annotations. The constructor sets only the identity, size, names,
 * type and issue type, and the setters fill in the rest. compareTo orders issues by measureDelta,
 * and toString gives a one-line key=value summary.
 */
package com.miretra.foundation.codemap.data;

import com.google.gson.annotations.SerializedName;
import com.miretra.foundation.hiView.json2.Dependency;
import com.miretra.foundation.hiView.json2.NodeJson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BuildIssue implements Serializable, Comparable<BuildIssue> {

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
  @SerializedName("diagramName")
  protected String diagramName;
  @SerializedName("issuetype")
  protected String issuetype;
  @SerializedName("description")
  protected String description;  
  @SerializedName("measure")
  protected int measure;
  /**
   * Kept as a boxed Integer so that null can mean no delta has been set; compareTo depends on that
   * null.
   */
  @SerializedName("measureDelta")
  protected Integer measureDelta;
  @SerializedName("nodes")
  protected List<NodeJson> nodes;
  @SerializedName("dependencies")  
  protected List<Dependency> dependencies;
  
  
  
  /**
   * Fields not passed in keep their defaults until a setter runs: targetid, measure and newness
   * start at 0, and nodes, dependencies, description, hierarchy and diagramName start as null.
   */
  public BuildIssue(long id, int size, String name, String realname, String type, String issuetype) {
    super();
    
    this.id = id;    
    this.size = size;
    this.name = name;
    this.realname = realname;
    this.type = type;    
    this.issuetype = issuetype;
  }
  
  
  @Override
  public String toString() {
    // Writes a fixed subset of fields in a fixed order, each as key=value followed by ';', for
    // example "id=7;measure=3;measureDelta=null;...". targetid, hierarchy, description, nodes and
    // dependencies are left out.
    StringBuffer buffer = new StringBuffer();  
    buffer.append("id" +"="+this.getId()).append(";");
    buffer.append("measure" +"="+this.getMeasure()).append(";");
    buffer.append("measureDelta" +"="+this.getMeasureDelta()).append(";");
    buffer.append("newness" +"="+this.getNewness()).append(";");
    buffer.append("size" +"="+this.getSize()).append(";");
    buffer.append("name" +"="+this.getName()).append(";");
    buffer.append("realname" +"="+this.getRealName()).append(";");
    buffer.append("type" +"="+this.getType()).append(";");
    buffer.append("issuetype" +"="+this.getIssueType()).append(";");
    return buffer.toString();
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
  
  public void setHierarchy(String hierarchy) {
    this.hierarchy = hierarchy;
  }

  public String getHierarchy() {
    return hierarchy;
  }
  
  /**
   * Replaces the node list with a new list. A null node gives an empty list rather than null, so
   * getNodes is non-null after this call.
   */
  public void setSingleNode(NodeJson node) {
    nodes = new ArrayList<NodeJson>();
    if (node != null) {
      nodes.add(node);      
    }    
  }
 

  /**
   * Stores the caller's list itself, so later changes to that list show through getNodes.
   */
  public void setNodes(List<NodeJson> nodes) {
    this.nodes = nodes;
  }  
  

  public List<NodeJson> getNodes() {
    return nodes;
  }
  
  /**
   * Works like setSingleNode: the dependency list is replaced, and a null dependency leaves it
   * empty but non-null.
   */
  public void setSingleDependency(Dependency dependency) {
    dependencies = new ArrayList<Dependency>();
    if (dependency != null) {
      dependencies.add(dependency);      
    }    
  }  
  
  
  public void setDependencies(List<Dependency> dependencies) {
    this.dependencies = dependencies;
  }
  

  public List<Dependency> getDependencies() {
    return dependencies;
  }
  
  
  /**
   * Sorts by measureDelta in ascending order, with null deltas after every non-null one and two
   * nulls counted as equal. A null other is treated like an issue with a null delta. For example,
   * deltas 3, null and -2 sort as -2, 3, null, and an issue with delta 5 compared with null
   * returns -1.
   */
  @Override
  public int compareTo(BuildIssue other) {
    Integer mine = getMeasureDelta();
    Integer theirs = other != null ? other.getMeasureDelta() : null;

    if (mine == null) {
      return theirs == null ? 0 : 1;
    }
    if (theirs == null) {
      return -1;
    }
    return Integer.compare(mine, theirs);
  }
 
  public String getDiagramName() {
    return diagramName;
  }
  
  public void setDiagramName(String diagramName) {
    this.diagramName = diagramName;
  }

}
