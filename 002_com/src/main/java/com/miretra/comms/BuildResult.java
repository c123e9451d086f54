/*
 * Carries the progress and outcome of one build run: path, build id, flags, current and removed
 * issues, error text and percent done. The issue lists are created lazily by their getters, so the
 * getters never return null. setIssues sorts with BuildIssue.compareTo. calculateDelta compares
 * this result against an earlier one: it fills in each matched issue's delta and collects the
 * earlier issues that are gone.
 */
package com.miretra.comms;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BuildResult implements Serializable {

	@Override
	public String toString() {
		// Calls getIssues, which creates the list when it is missing, then prints the issue count
		// and each issue on its own line.
		StringBuffer sb = new StringBuffer();
		sb.append("BuildResult: ");
		sb.append("path="+path).append(";");
		sb.append("bid="+bid).append(";");
		sb.append("firstRun=" + firstRun).append(";");
		sb.append("synchronous=" + synchronous).append(";");
		sb.append("issues=" + getIssues().size()).append(";");
		sb.append("percentdone=" + percentdone).append(";");
		sb.append("error=" + error).append(";");
		for (BuildIssue issue : getIssues()) {
			sb.append("\n").append(issue);
		}
		return sb.toString();

	}
	public BuildResult(String path, int bid, boolean synchronous, boolean firstRun) {
        this.path = path;
        this.bid = bid;
        this.synchronous = synchronous;
        this.firstRun = firstRun;
    }
    
    /**
     * Error form: percent done is 100, so isComplete is true at once, while path stays null and
     * both flags stay false.
     */
    public BuildResult(int bid, String error) {
        this.bid = bid;
        this.error = error;
        this.percentdone = 100;
    }

    @SerializedName("path")
    protected String path = null;

    @SerializedName("bid")
    protected int bid;

    @SerializedName("synchronous")
    boolean synchronous;
    
    @SerializedName("issues")
	protected List<BuildIssue> issues;
    
    @SerializedName("removedissues")
	protected List<BuildIssue> removedissues;

    @SerializedName("error")
    protected String error = null;

    @SerializedName("percentdone")
    protected int percentdone = 0;
    
    @SerializedName("firstRun")
    protected boolean firstRun = false;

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
	public void setRemovedIssues(List<BuildIssue> removedissues) {
		this.removedissues = removedissues;
	}
	public List<BuildIssue> getRemovedIssues(){
		if (removedissues==null) {
			removedissues = new ArrayList<BuildIssue>();
		}
		return removedissues;
	}
    public List<BuildIssue> getIssues() {
    	if (issues==null) {
			issues = new ArrayList<BuildIssue>();
		}
		return issues;
	}

	/**
	 * Sorts the given list in place, so the caller's list is reordered. If this runs before
	 * calculateDelta, every delta is null and compares equal, and the stable sort keeps the input
	 * order.
	 */
	public void setIssues(List<BuildIssue> issues) {
		this.issues = issues;
		
		Collections.sort(this.issues);
	}

    public int getPercentDone() {
        return percentdone;
    }
    public void setPercentDone(int percentdone) {
        // Values above 100 are cut back, so 130 becomes 100; values below 0 are stored unchanged.
        this.percentdone = percentdone;
        if (this.percentdone>100) {
            this.percentdone=100;
        }
    }
    /**
     * Complete only at exactly 100, which setPercentDone and the error constructor can both reach.
     */
    public boolean isComplete() {
        if (percentdone == 100) {
            return true;
        }else {
            return false;
        }
    }
    
    /**
     * Needed for showing change between builds (delta)
     * 
     * Comparing previous build with current build.  
     * getMeasureDelta() = current measure - previous measure
     * 
     * @param oldbuild  - build to compare
     */
    public void calculateDelta(BuildResult oldbuild) {
        
        // Each current issue takes the first earlier issue with the same real name and issue type:
        // a measure of 12 against an earlier 9 sets a delta of 3. Issues with no match keep
        // whatever delta they had. equals is called on this build's values, so they must be
        // non-null.
        for (BuildIssue build : getIssues()) {
            for (BuildIssue d : oldbuild.getIssues() ) {
                if (build.getRealName().equals(d.getRealName()) 
                    && build.getIssueType().equals(d.getIssueType()) ) {
                	build.setMeasureDelta(build.getMeasure() - d.getMeasure());
                    break ;
                }
            }
        }
        
        // collect the issues of the previous build that no longer appear in this one
        getRemovedIssues().clear();
        // The list is cleared first so that repeated calls do not pile up entries. Each earlier
        // issue with no match in this build is added as the same object.
        for (BuildIssue d : oldbuild.getIssues() ) {
            boolean found=false;
            for (BuildIssue build : getIssues() ) {
                if (d.getRealName().equals(build.getRealName()) 
                        && d.getIssueType().equals(build.getIssueType()) ) {
                    found=true;
                    break ;
                }
            }
            if (!found) {
                getRemovedIssues().add(d);
            }
        }
    }
    
    
}
