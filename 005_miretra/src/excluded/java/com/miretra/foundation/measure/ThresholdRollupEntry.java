/*
 * Rollup entry that, besides the sum and contributor count from RollupMetricEntry, counts the
 * nodes in the subtree whose base value is above the threshold. compute resets the count before
 * the base rollup runs, and the countNode and accumulateChild hooks add this node's count and each
 * child's. Value IDs 5 to 7 give the count, ratio and coverage; other IDs go to the base class.
 */
package com.miretra.foundation.measure;

import com.miretra.foundation.views.Item;
import com.miretra.foundation.views.ItemValue;

public class ThresholdRollupEntry extends RollupMetricEntry {
		
	private int offenderCount = 0;
	
	
	/**
	 * Entry for metric on node.
	 */
	
	public ThresholdRollupEntry(ThresholdMetric metric, Item node) {
		
		super(metric,  node);	
	}
	
	
	public ThresholdMetric getMetric3() {
		
		return (ThresholdMetric)metric;
	}
	
	
	/**
	 * Not computed on demand: this reads 0 until compute has run, unlike ID 5 in getMetricAt.
	 */
	public int getOffenderCount() {
		
		return offenderCount;				
	}
	
	
	public final double getOffenderRatio() {
		
		ensureComputed();
		
		int contribs = getContributors();
		
		// Example: 2 offenders among 8 contributors give 0.25; no contributors give 0.
		return (contribs == 0 ? 0.0 : (double)offenderCount / contribs);				
	}

	
	public final double getCoverage() {
		
		ensureComputed();
		
		int weight = node.getTotalWeight();
		
		// Sum over the node's total weight, capped at 1; e.g. sum 30 with weight 20 gives 1.0, and
		// zero weight gives 0.
		return Math.min((weight == 0 ? 0 : sum / weight), 1.0);		
	}
			
	
	public Number getMetricAt(int valueID) {
		
		switch(valueID) {
			
			case 5 :
				
				ensureComputed();
				
				return new Integer(getOffenderCount());
				
			case 6 :
				
				return new Double(getOffenderRatio());
			
			case 7 :
				
				return new Double(getCoverage());
				
			default :
								
				return super.getMetricAt(valueID);		
		}		
	}
	
	
	public boolean isOffendingNode() {
		
		return getMetric3().exceeds(node);		
	}
			
	
	public boolean hasOffenders() {
		
		return offenderCount > 0;		
	}
	
	
	protected StringBuffer describe() {
		
		StringBuffer sb = super.describe();
		
		if (hasContributors()) {		
		
			appendField(sb, "offenders", getMetricAt(5));				
		}
			
		return sb;	
	}
	
	
	public void compute() {
		
		// Reset first, because the hooks only add and compute runs again on each child during the
		// rollup.
		offenderCount = 0;
		
		super.compute();			
	}	
	

	protected void countNode(ItemValue entry) {
		
		if (getMetric3().isOffender(entry)) offenderCount++;
	}
	
	
	protected void accumulateChild(RollupMetricEntry _entry) {

		// Assumes each child's entry is a ThresholdRollupEntry; any other rollup entry type throws
		// ClassCastException.
		ThresholdRollupEntry entry = (ThresholdRollupEntry)_entry;
		
		offenderCount += entry.offenderCount;		
	}
			
}
