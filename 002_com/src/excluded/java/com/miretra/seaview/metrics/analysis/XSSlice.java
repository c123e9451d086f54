package com.miretra.seaview.metrics.analysis;

import com.miretra.foundation.metrics.Metric;
import com.miretra.foundation.hinode.AttributeValue;
import com.miretra.foundation.hinode.HiNode;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds the results for one metric: its violators, their weighted contribution and how many nodes
 * the metric's scope covers.
 */
public class XSSlice {

	private final XSAnalysis analysis;
	
	private final Metric metric;
	
	final List violators = new ArrayList();

	double contribution = 0.0;
	
	int contributorCount = 0;
	
	XSSlice(XSAnalysis analysis, Metric metric) {
		this.analysis = analysis;
		this.metric = metric;
	}// ctor

	/**
	 * Create violation data points for the specified metric. Add the specified
	 * node to the analysis cache if it is an offender and increment violation
	 * counts.
	 * 
	 * @param node
	 *            Model node.
	 * @return Whether the specified node was added to the violators.
	 */
	boolean addIfViolator(final HiNode node) {
		
		// increment "discovered" or total contributors
		if (metric.getScope().matches(node)) {
			// Every node in scope is counted, whether or not it violates.
			contributorCount++;
			
			AttributeValue av = node.getAttribute(metric);
			// Only a strictly positive value counts as a violation; a value of zero, a missing
			// value or NaN does not.
			if (av == null || av.getValue() == null || !(av.getValue().doubleValue() > 0.0)) {
				return false;
			}// if
			
			// The value is weighted by node size: a value of 0.5 on a node of weight 4 adds 2.0.
			contribution += av.getValue().doubleValue() * node.getWeight();
			violators.add(node);
			
			return true;
		}// if

		return false;
	}// addIfViolator()

	/**
	 * Retrieves the parent analysis.
	 */
	public XSAnalysis getAnalysis() {
		return analysis;
	}// getAnalysis()

	/**
	 * Retrieve the metric.
	 */
	public Metric getMetric() {
		return metric;
	}// getMetric()
	
	/**
	 * Retrieves the total number of nodes that "contribute" to this metric,
	 * within the scope of the node that we are generating violators for.
	 */
	public int getContributorCount() {
		return contributorCount;
	}// getContributorCount()
	
	/**
	 * Retrieves the total number of nodes that violate this metric.
	 */
	public int getOffenderCount() {
		return violators.size();
	}// getOffenderCount()

	/**
	 * Retrieves the violating nodes for this metric.
	 */
	public List getViolators() {
		// This returns the live list, not a copy.
		return violators;
	}// getViolators()

	/**
	 * Retrieves the cumulative contribution of this metric.
	 */
	public double getContribution() {
		return contribution;
	}// getContribution()

	/**
	 * Retrieves the proportion that this metric contributes to the total XS.
	 * (This proportion can range between [0 1].)
	 */
	public double getContributionProportion() {
		// A zero total gives 0 instead of a division by zero.
		return analysis.getTotalContribution() == 0.0 ? 0.0 : contribution
				/ analysis.getTotalContribution();
	}// getContributionProportion()

	/**
	 * Retrieves the frequency that this metric is violated (as a proportion of
	 * total), within the context of the system that we are generating these
	 * statistics for.
	 */
	public double getViolationFrequency() {
		// For example, 3 violators out of 12 nodes in scope gives 0.25.
		return contributorCount == 0 ? 0.0 : ((double)violators.size()) / contributorCount;
	}// getViolationFrequency()

	/**
	 * Creates a description for use in tooltips and labels.
	 */
	@Override
	public String toString() {
		StringBuffer b = new StringBuffer();
		b.append(metric.getAttributeKey().getName());

		b.append(" (");
		b.append(metric.getScope());
		b.append(")");
		return b.toString();
	}// toString()

	public String describe(boolean full) {
		StringBuffer b = new StringBuffer();

		if (full) {
			b.append("<html>");
		}// if

		b.append(toString());

		appendStat(b, "Contribution to XS", getContributionProportion(), true,
				full);
		appendStat(b, "Violation frequency", getViolationFrequency(), true, full);
		// The count is formatted as a plain number, not a percentage.
		appendStat(b, "#Violators", getOffenderCount(), false, full);

		return b.toString();
	}// describe()

	private void appendStat(StringBuffer b, String name, double value, boolean p, boolean html) {
		if(html) {
			b.append("<br>");
		}
		else {
			b.append(" ");
		}// if

		b.append(name);
		b.append(": ");

		if (p) {
			// The formatting follows the default locale, for example 0.25 becomes "25%".
			b.append(NumberFormat.getPercentInstance().format(value));
		} else {
			b.append(NumberFormat.getInstance().format(value));
		}// if
	}// appendStat()
			
}// class XSSlice
