package com.miretra.seaview.metrics.analysis;

import com.miretra.foundation.metrics.ThresholdMetric;
import com.miretra.foundation.views.Item;
import com.miretra.foundation.views.ItemValue;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * A "slice" summarizes how well an expression metric has performed for a single category on a dataset
 *
 */
public class MetricSlice {
	
	final List violators = new ArrayList();
	private final MetricAnalysis analysis;
	private final ThresholdMetric metric;
	
	double totalXs=0;
	int checkCount=0;

	MetricSlice(MetricAnalysis analysis, ThresholdMetric metric) {
		this.analysis=analysis;
		this.metric=metric;

	}
	

	/**
	 * @return <code>true</code> if the item is recorded as a local violator 
	 */
	boolean considerViolator(Item item) {
		
		if (metric.getScope().accept(item)) {
			
			checkCount++;
			
			ItemValue v = item.getMetricValue(metric);
			if (v != null && v.getValue() != null && v.getValue().doubleValue()>0) {
				totalXs+=v.getValue().doubleValue()*item.getSize();
				violators.add(item);
				return true;
			}
		} 
		
		return false;
		
	}

	public MetricAnalysis getAnalysis() {
		return analysis;
	}


	public ThresholdMetric getMetric() {
		return metric;
	}
	
	/**
	 * @return how many items where checked against the expession
	 */
	public int getCheckCount() {
		return checkCount;
	}
	
	/**
	 * @return how many items had values that exceeded the threshold
	 */
	public int getViolatorCount() {
		return violators.size();
	}
	
	public List getViolators() {
		return violators;
	}
	
	/**
	 * @return the sum of all expression values that exceed the threshold, weighted by item size
	 */
	public double getTotalXs() {
		return totalXs;
	}
	
	/**
	 * @return the contribution of this slice to the total expression excess in the view
	 */
	public double getContribution() {
		return analysis.getTotalXs()==0 ? 0d : totalXs/analysis.getTotalXs();
	}
	
	/**
	 * @return the proportion of items where the expression exceeded the threshold
	 */
	public double getViolationFrequency() {
		// Gives 0 when no item was in scope; otherwise the result is violators divided by checked
		// items.
		return checkCount==0 ? 0 : violators.size()/(double)checkCount;
	}
	
	@Override
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append(metric.getBaseMetric().getSourceName());
		
		buf.append(" (");
		buf.append(metric.getScope());
		buf.append(")");
		
		return buf.toString();
	}
	
	/**
	 * @return HTML information for display in an information box or tooltip
	 */
	public String describe(boolean html) {
		StringBuffer buf = new StringBuffer();
		if (html) {
			buf.append("<html>");
		}
		buf.append(toString());
		appendStat(buf, "Contribution to XS", getContribution(), true, html);
		appendStat(buf, "Violation frequency", getViolationFrequency(), true, html);
		appendStat(buf, "#Violators", getViolatorCount(), false, html);
		
		return buf.toString();
	}
	
	private void appendStat(StringBuffer buf, String name, double value, boolean percent, boolean html) {
		
		if (html) {
			buf.append("<br>");
		} else {
			buf.append(" ");
		}
		
		buf.append(name);
		buf.append(": ");		
		buf.append(percent 
				? NumberFormat.getPercentInstance().format(value) 
				: NumberFormat.getInstance().format(value));
	}
	
}
