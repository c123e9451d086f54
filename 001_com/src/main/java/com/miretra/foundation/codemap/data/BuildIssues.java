/*
 * Gathers the issues of one build into a serializable response tagged with the command name
 * "getBuildIssues". It carries the tanglicity and complexity percentages, the current issues, the
 * issues removed since an earlier build, and diagram data. The issue lists are created lazily when
 * read, and getIssues can filter them by issue-type label. calculateMeasureDelta compares this
 * object with an earlier BuildIssues: it fills each issue's measureDelta and rebuilds the removed
 * list. The four populated flags are set and read by callers only.
 */
package com.miretra.foundation.codemap.data;

import com.google.gson.annotations.SerializedName;
import com.brivimex.api.data.SimpleDiagramData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class BuildIssues implements Serializable {

  
  @SerializedName("cmdResponseFor")
  protected String cmdResponseFor = "getBuildIssues";    
  
  protected boolean violationsPopulated;
  protected boolean deltaPopulated;
  protected boolean tanglesPopulated;
  protected boolean fatPopulated;
  
  @SerializedName("tanglicityPercentage")
  protected float tanglicityPercentage;
  
  
  @SerializedName("complexityPercentage")
  protected float complexityPercentage;
  
    
  @SerializedName("issues")
  protected List<BuildIssue> issues;

  @SerializedName("removedissues")
  protected List<BuildIssue> removedissues;
  
  @SerializedName("diagrams")
  protected List<SimpleDiagramData> diagrams;


  public String getCmdResponseFor() {
    return cmdResponseFor;
  } 
  
  public void setCmdResponseFor(String cmdResponseFor) {
    this.cmdResponseFor = "getBuildIssues";
  }  
  

  public List<SimpleDiagramData> getDiagrams() {
    return diagrams;
  }
  
  public void setDiagrams(List<SimpleDiagramData> diagrams) {
    this.diagrams = diagrams;
  }  
  
  
  public void setRemovedIssues(List<BuildIssue> issues) {
    this.removedissues = issues;
  }
  
  
  /**
   * Creates an empty list on first read, so callers never see null. The stored list itself is
   * returned, so adding to it changes this object; calculateMeasureDelta relies on that.
   */
  public List<BuildIssue> getRemovedIssues() {
    if (removedissues == null) {
      removedissues = new ArrayList<BuildIssue>();
    }
    return removedissues;
  }
  
  
  /**
   * The labels in these arrays are matched exactly, with equals, against BuildIssue.getIssueType
   * when they are passed to getIssues(String[]).
   */
  public static final String[] SPEC_ISSUE_TYPES = new String[] { "Spec violation", "Illegal" };
  public static final String[] FAT_ISSUE_TYPES = new String[] {"Fat"};
  public static final String[] TANGLE_ISSUE_TYPES = new String[] {"Tangle"};
  public static final String[] VIOLATION_ISSUE_TYPES = new String[] {"Rule violation"};
  public static final String[] VIOLATION_BREAKOUT_ISSUE_TYPES = new String[] {"Rule detailed violation"};
  
  public List<BuildIssue> getIssues() {  
    return getIssues(null);
  }
  
  /**
   * A null or empty type array, or an empty issue list, returns the stored list itself. Otherwise
   * the result is a new list of the issues whose type equals any listed type, kept in stored
   * order. For example, types [Fat, Tangle, Fat] filtered by FAT_ISSUE_TYPES give the first and
   * third issues. A type listed twice adds a matching issue twice, and an issue with a null type
   * throws NullPointerException.
   */
  public List<BuildIssue> getIssues(String[] issueTypes) {  
    
    if (issues == null) {
      issues = new ArrayList<BuildIssue>();
    }
    
    if (issueTypes != null) {
      if (issueTypes.length >= 1 && issues.size() >= 1) {

        List<BuildIssue> retval = new ArrayList<BuildIssue>();         
        for (BuildIssue issue : issues) {    
          for (String type : issueTypes) {
            if (issue.getIssueType().equals(type)) {
              retval.add(issue);
            }
          }
        }
        return retval;
      }     
    }   
     
    return issues;
  }
  
  public void setIssues(List<BuildIssue> issues) {
    this.issues = issues;   
    // Sorts in place using BuildIssue.compareTo, so the list must be non-null and mutable. The
    // order is ascending measureDelta with null deltas last.
    Collections.sort(this.issues);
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
   * In the first pass, each current issue takes the first earlier issue with the same name and
   * issue type, and its delta is current measure minus earlier measure; for example, 7 and 4 give
   * 3. Issues with no match keep whatever delta they had. In the second pass, matching is by
   * realname and type instead. The issues are not re-sorted afterwards, and a null name or type
   * throws NullPointerException.
   */
  public void calculateMeasureDelta(BuildIssues other) {    
   
    for (BuildIssue aBuildIssue : this.getIssues(null)){ 
      
      for (BuildIssue otherBuildIssue : other.getIssues(null)){ 
        
        if (aBuildIssue.getName().equals(otherBuildIssue.getName())) {
          if (aBuildIssue.getIssueType().equals(otherBuildIssue.getIssueType())) {
            int newnessDelta = aBuildIssue.getMeasure() - otherBuildIssue.getMeasure();        
            aBuildIssue.setMeasureDelta(newnessDelta);
            break;            
          }          
        }     
      }       
    } 
    
    // Clearing first keeps repeated calls from piling up removed issues from earlier comparisons.
    this.getRemovedIssues().clear();
    for (BuildIssue anOldBuildIssue : other.getIssues(null)){
      boolean stillExists = false;
      // The loop condition stops the scan at the first current issue that matches.
      for (Iterator<BuildIssue> oldIter = this.getIssues(null).iterator(); !stillExists && oldIter.hasNext(); ) {
        BuildIssue currentBuildIssue = oldIter.next();
        if (anOldBuildIssue.getRealName().equals(currentBuildIssue.getRealName()) &&
            anOldBuildIssue.getIssueType().equals(currentBuildIssue.getIssueType())){
          stillExists = true;
        }
      }
      
      if (!stillExists) {
        this.getRemovedIssues().add(anOldBuildIssue);
      } 
    }
    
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
