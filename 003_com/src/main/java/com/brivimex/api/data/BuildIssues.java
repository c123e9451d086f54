package com.brivimex.api.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class BuildIssues implements Serializable {

    /**
     * Any value sent to setCmdResponseFor is discarded, so this field always reads
     * "getBuildIssues".
     */
    @SerializedName("cmdResponseFor")
    protected String cmdResponseFor = "getBuildIssues";

    public String getCmdResponseFor() {
        return cmdResponseFor;
    }

    public void setCmdResponseFor(String cmdResponseFor) {
        this.cmdResponseFor = "getBuildIssues";
    }

    /** The diagram data that has been sent to the client */
    @SerializedName("diagrams")
    protected List<SimpleDiagramData> diagrams;

    public List<SimpleDiagramData> getDiagrams() {
        return diagrams;
    }

    public void setDiagrams(List<SimpleDiagramData> diagrams) {
        this.diagrams = diagrams;
    }

    /** The list of issues that no longer exist in the build */
    @SerializedName("removedissues")
    protected List<BuildIssue> removedissues;

    public void setRemovedIssues(List<BuildIssue> removedIssues) {
        this.removedissues = removedIssues;
    }

    /**
     * Creates the list on first access, so callers never get null and can add to the result
     * directly.
     */
    public List<BuildIssue> getRemovedIssues() {
        if ( removedissues==null ) {
            removedissues = new ArrayList<BuildIssue>();
        }
        return removedissues;
    }

    @SerializedName("debuginfo")
    protected Map<String,Integer> debuginfo;

    public void setDebuginfo(Map<String,Integer> debuginfo) {
        this.debuginfo = debuginfo;
    }

    /**
     * Lazily created map of counters keyed by source and label, which tallyDebugInfo fills in.
     */
    public Map<String,Integer> getDebuginfo() {
        if ( debuginfo==null ) {
            debuginfo = new HashMap<String,Integer>();
        }
        return debuginfo;
    }

    /**
     * Filter arrays for getIssues; each value must equal the issue type string exactly.
     */
    public final static String[] SPEC_ISSUE_TYPES = {"Spec violation"         }; 
    public final static String[] FAT_ISSUE_TYPES = {"Fat"         };
    public final static String[] TANGLE_ISSUE_TYPES = {"Tangle"       }; 
    public final static String[] VIOLATION_ISSUE_TYPES = {"Rule violation" }; 
    public final static String[] VIOLATION_BREAKOUT_ISSUE_TYPES = {"Rule detailed violation"}; 

    /** The list of issues identified by the check */
    @SerializedName("issues")
    protected List<BuildIssue> issues;

    /**
     * Gets issues associated with this object.  The resulting list may be empty, but is never <CODE>null</CODE>.
     *
     * @return The non-<CODE>null</CODE> list of issues.
     */
    public List<BuildIssue> getIssues()
    {
        return getIssues(null);
    }

    /**
     * Gets issues associated with this object.  The resulting list may be empty, but is never <CODE>null</CODE>.
     * 
     * @param filterTypes This is a string array that constrains the issues returned by type string. Such as SPEC_ISSUE_TYPES
     *         To get everything, set to 'null' 
     * @return The non-<CODE>null</CODE> list of issues.
     */
    public List<BuildIssue> getIssues(String[] filterTypes)
    {
        // Makes the list non-null before filtering. With a null or empty filter, or no issues, the
        // stored list itself is returned, so changes to it affect this object.
        if ( issues==null ) {
            issues = new ArrayList<BuildIssue>();
        }
    	// Filter them
    	if (filterTypes==null || filterTypes.length<1 || issues.size()<1)
    		return issues;

    	// A new list is built. An issue is added once for each matching filter entry, so repeating
    	// a type in the filter repeats the issue.
    	List<BuildIssue> filteredIssues = new ArrayList<BuildIssue>();
    	
    	for (BuildIssue bi : issues) {  // loop through each issue
    		for (String s : filterTypes) {
    			if (bi.getIssueType().equals(s))
    				filteredIssues.add(bi);
    		}
    	}

    	return filteredIssues;
    }

    /**
     * Set issues for this object.
     *
     * @param issues The collection of issues to have for this object
     */
    public void setIssues(List<BuildIssue> issues)
    {
        // Sorts the given list in place with BuildIssue.compareTo. It must be non-null and
        // modifiable, and the caller's list is reordered.
        this.issues = issues;
    	Collections.sort(this.issues);
    }

    /** The whole system current tanglicity coefficient = sum_of_tangle_sizes * 100 / n-cubed */
    @SerializedName("tanglicityPercentage")
    protected float tanglicityPercentage;

    public float getTanglicityPercentage() {
        return tanglicityPercentage;
    }
    
    public void setTanglicityPercentage(float tanglicityPercentage) {
        this.tanglicityPercentage = tanglicityPercentage;
    }

    /** The whole system current coefficient = ComplexityMeasure * 100 / QuadraticComplexityMeasure */
    @SerializedName("complexityPercentage")
    protected float complexityPercentage;

    public float getComplexityPercentage() {
        return complexityPercentage;
    }
    
    public void setComplexityPercentage(float complexityPercentage) {
        this.complexityPercentage = complexityPercentage;
    }

    /**
     * Compares this build with baseIssues. It sets newness and measure delta on the current issues
     * and collects base issues with no match into the removed list. The base issues it marks as
     * removed are modified.
     */
    @Deprecated
    public void calculateMeasureDelta(BuildIssues baseIssues) {
    	boolean foundItem=false;
    	
    	// First look at the issues in this record and find their match in the 'baseIssues'
    	for( BuildIssue myIssue : getIssues(null) ) {
    		myIssue.setNewness(3); // default state
    		myIssue.setMeasureDelta(0); // default state
        	foundItem = false; // reset
        	Iterator<BuildIssue> itr = baseIssues.getIssues(null).iterator();
        	while ( foundItem==false && itr.hasNext() ) {
        		BuildIssue bi = itr.next();
        		
        		// Two issues match when they have the same source and then either the same first
        		// dependency (from and to display names), when both have dependencies, or the same
        		// real name.
        		if ( myIssue.getIssueSource().equals( bi.getIssueSource() ) ) {
        			if ( myIssue.hasDependencies() && bi.hasDependencies() ) {
        				if ( myIssue.getDependencies().get(0).getDisplayfrom().equals(bi.getDependencies().get(0).getDisplayfrom()) &&
        						myIssue.getDependencies().get(0).getDisplayto().equals(bi.getDependencies().get(0).getDisplayto())		){
                			foundItem = true;
        				}
        			} else if ( myIssue.getRealName().equals( bi.getRealName() ) ) {
            			foundItem = true;
        			}
        		}

        		// It has just been found in baseIssues -- is it new or changed?
        		if ( foundItem ) {
        			if ( myIssue.getMeasure()!=bi.getMeasure() ) {
        				myIssue.setNewness(2); // changed
                		// Changed delta is current minus base measure: 12 now against 9 before
                		// gives 3.
                		myIssue.setMeasureDelta(myIssue.getMeasure()-bi.getMeasure());
        			} // otherwise, unchanged
        			break;
        		}
        	}
    		if ( foundItem==false ) {
				myIssue.setNewness(0); // new
				// A new issue's delta is how far it exceeds the rounded threshold: measure 14 with
				// threshold 10.4 gives 4.
				myIssue.setMeasureDelta(myIssue.getMeasure()-(int)Math.round(myIssue.getThreshold())); // how much over threshold?
    		}

            if ( myIssue.getNewness()==3 /* unchanged */) {
                tallyDebugInfo(myIssue, "Unchanged");
            } else if ( myIssue.getNewness()==2 /* changed */) {
                tallyDebugInfo(myIssue, "Changed");
            } else if ( myIssue.getNewness()==0 /* new */) {
                tallyDebugInfo(myIssue, "Added");
            } else {
            	tallyDebugInfo(myIssue, "Unknown-newness");
            }
    	}
    	
    	// Now look at the issues in 'baseIssue' and find the ones that have been deleted
    	getRemovedIssues().clear(); // will accumulate a list of items that have been removed from the baseline
    	// Reverse pass with the same matching rule: base issues with no counterpart in this build
    	// are the removed ones.
    	for( BuildIssue baseIssue : baseIssues.getIssues(null) ) {
        	foundItem = false; // reset
        	Iterator<BuildIssue> itr = this.getIssues(null).iterator();
        	while ( foundItem==false && itr.hasNext() ) {
        		BuildIssue bi = itr.next();
        		
        		if ( bi.getIssueSource().equals( baseIssue.getIssueSource() ) ) {
        			if ( bi.hasDependencies() && baseIssue.hasDependencies() ) {
        				if ( bi.getDependencies().get(0).getDisplayfrom().equals(baseIssue.getDependencies().get(0).getDisplayfrom()) &&
        						bi.getDependencies().get(0).getDisplayto().equals(baseIssue.getDependencies().get(0).getDisplayto())		){
                			foundItem = true;
        				}
        			} else if ( bi.getRealName().equals( baseIssue.getRealName() ) ) {
            			foundItem = true;
        			}

        		}
        	}
    		if ( foundItem==false ) {
				baseIssue.setNewness(1); // removed
				// The threshold is truncated here, not rounded, and the measure is subtracted from
				// it: threshold 10.9 and measure 14 give -4.
				baseIssue.setMeasureDelta(((int)baseIssue.getThreshold())-Math.round(baseIssue.getMeasure()));
				getRemovedIssues().add(baseIssue);
				tallyDebugInfo(baseIssue, "Removed");
    		}
    	}
    	
    	// Copying into a TreeMap orders the keys alphabetically. New keys added afterwards keep
    	// that order.
    	setDebuginfo(new TreeMap<String,Integer>(getDebuginfo())); // sort the debug info into alpha order for readability
    }

	private void tallyDebugInfo(final BuildIssue baseIssue, final String label) {
		Map<String,Integer> mm = getDebuginfo();
    	// Keys combine issue source and label, as in "Tangle--Added". Each call adds one to that
    	// key's count, starting at 1.
    	String key = baseIssue.getIssueSource()+"--"+label;
		Integer count = mm.get(key);
		if ( count==null ) {
			mm.put(key, 1);
		} else {
			mm.put(key, count+1);
		}
	}

	public boolean isViolationsPopulated() {
		return violationsPopulated;
	}

    public void setViolationsPopulated(boolean flag) {
    	violationsPopulated = flag;
    }

    /**
     * Flags record which kinds of issue data have been filled in; all default to false.
     */
    protected boolean violationsPopulated;

	public boolean isTanglesPopulated() {
		return tanglesPopulated;
	}

    public void setTanglesPopulated(boolean flag) {
    	tanglesPopulated = flag;
    }

    protected boolean tanglesPopulated;

	public boolean isFatPopulated() {
		return fatPopulated;
	}

    public void setFatPopulated(boolean flag) {
    	fatPopulated = flag;
    }

    protected boolean fatPopulated;

	public boolean isDeltaPopulated() {
		return deltaPopulated;
	}

    public void setDeltaPopulated(boolean flag) {
    	deltaPopulated = flag;
    }

    protected boolean deltaPopulated;

}
