/*
 * Holds one build issue as a record that Gson fills and writes through the serialized names on its
 * fields, and that Java serialization can also carry. The constructor sets the identifying and
 * naming fields, and every other field starts at its default until a setter assigns it. The
 * issue's nodes and dependencies are held as lists that can be replaced whole or set to a single
 * item. Issues order among themselves by measure delta alone, through compareTo.
 */
package com.brivimex.api.data;

import com.google.gson.annotations.SerializedName;
import com.miretra.foundation.hiView.json.Dependency;
import com.miretra.foundation.hiView.json.NodeJson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Gson keys come from the SerializedName values, so getters such as getTargetId map to the
 * lowercase keys "targetid" and "realname".
 */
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

  /**
   * This key keeps its capital N, unlike the all-lowercase keys of most other fields.
   */
  @SerializedName("diagramName")
  protected String diagramName;

  @SerializedName("issuetype")
  protected String issuetype;

  @SerializedName("description")
  protected String description;

  @SerializedName("measure")
  protected int measure;

  /**
   * Boxed so that an absent delta stays null, as compareTo and toString both expect.
   */
  @SerializedName("measureDelta")
  protected Integer measureDelta;

  /**
   * Stays null until a setter or Gson assigns it, so callers of getNodes must allow for null.
   */
  @SerializedName("nodes")
  protected List<NodeJson> nodes;

  @SerializedName("dependencies")
  protected List<Dependency> dependencies;

  /**
   * Leaves targetid, measure and newness at 0 and every other unset field at null, so a new issue
   * has no delta and sorts among the null-delta issues.
   */
  public BuildIssue(long id, int size, String name, String realName,
      String type, String issueType) {
    super();
    this.id = id;
    this.size = size;
    this.name = name;
    this.realname = realName;
    this.type = type;
    this.issuetype = issueType;
  }

  @Override
  public String toString() {
    // Leaves out targetid, hierarchy, description, nodes and dependencies; a null measureDelta
    // prints as "null".
    StringBuffer strBuf = new StringBuffer();
    strBuf.append("id=" + getId()).append(";");
    strBuf.append("measure=" + getMeasure()).append(";");
    strBuf.append("measureDelta=" + getMeasureDelta()).append(";");
    strBuf.append("newness=" + getNewness()).append(";");
    strBuf.append("size=" + getSize()).append(";");
    strBuf.append("name=" + getName()).append(";");
    strBuf.append("realname=" + getRealName()).append(";");
    strBuf.append("type=" + getType()).append(";");
    strBuf.append("issuetype=" + getIssueType()).append(";");

    return strBuf.toString();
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

  /**
   * Returns null when no delta was set or deserialized, and callers unboxing it must check for
   * that first.
   */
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

  public void setRealName(String realName) {
    this.realname = realName;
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
   * Replaces any existing list; a null node leaves an empty list rather than null.
   */
  public void setSingleNode(NodeJson node) {
    // A new list is built on every call, so a list that a caller got earlier from getNodes is left
    // unchanged.
    this.nodes = new ArrayList<NodeJson>();
    if (node != null) {
      this.nodes.add(node);
    }
  }

  public void setNodes(List<NodeJson> nodes) {
    // Stores the caller's list itself, so later changes the caller makes to that list also show in
    // this issue.
    this.nodes = nodes;
  }

  public List<NodeJson> getNodes() {
    return nodes;
  }

  /**
   * Replaces any existing list; a null dependency leaves an empty list rather than null.
   */
  public void setSingleDependency(Dependency dependency) {
    // As with setSingleNode, a fresh list is made each time instead of clearing the old one.
    this.dependencies = new ArrayList<Dependency>();
    if (dependency != null) {
      this.dependencies.add(dependency);
    }
  }

  public void setDependencies(List<Dependency> dependencies) {
    this.dependencies = dependencies;
  }

  public List<Dependency> getDependencies() {
    return dependencies;
  }

  /**
   * Orders only by measureDelta: issues with deltas -2 and 4 sort with -2 first, and equal deltas
   * give 0 whatever their ids or names.
   */
  @Override
  public int compareTo(BuildIssue i) {

    // A null delta ranks after any non-null delta; two null deltas compare equal.
    if (getMeasureDelta() == null) {
      // Example: this delta null and other delta null gives 0; this null and other 5 gives 1; this
      // null and a null argument also gives 1.
      return (i != null && i.getMeasureDelta() == null) ? 0 : 1;
    }
    // This issue has a delta here, so a null argument ranks before it.
    if (i == null) {
      return 1;
    }
    // Example: this delta 3 and other delta null gives -1, which puts the issue with a delta
    // first.
    if (i.getMeasureDelta() == null) {
      return -1;
    }
    // Compares delta values in ascending order.
    return Integer.compare(getMeasureDelta(), i.getMeasureDelta());
  }

  public String getDiagramName() {
    return diagramName;
  }

  public void setDiagramName(String diagramName) {
    this.diagramName = diagramName;
  }
}
