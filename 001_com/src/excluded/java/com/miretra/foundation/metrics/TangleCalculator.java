/*
 * Computes two percentages for a view tree, tanglicity (x) and complexity (y), from criteria added
 * through addFilter. collect walks the tree and gathers RankedNode candidates that match the
 * criteria. computeTanglicity sums each candidate's attached Tanglicity value, and
 * computeComplexity sums each candidate's weight ratio. Both totals are rounded and returned in a
 * TangleResult. An optional StringBuffer gets a readable report.
 */
package com.miretra.foundation.metrics;

import com.miretra.foundation.hiView.HiViewNode;
import com.miretra.foundation.hiView.NodeIterator;
import com.miretra.foundation.hiView.NumericItem;
import com.miretra.foundation.hiView.ViewTree;
import com.miretra.foundation.hiView.entries.RankedNode;
import com.miretra.logging.HeadwayLogger;

import java.util.ArrayList;
import java.util.List;

public class TangleCalculator {

	/**
	 * Criteria named "Tanglicity" go here; every other name goes into the complexity list.
	 */
	private List<MetricCriterion> filterSettingsForTanglicity = new ArrayList<MetricCriterion>();
	private List<MetricCriterion> filterSettingsForofComplexity = new ArrayList<MetricCriterion>();
	private final MetricSource registry;

	int depth = 1;

	/**
	 * When true, nodes flagged as in a tangle can still be tangle candidates, matching continues
	 * below a complexity match, and children of non-included nodes are visited.
	 */
	private boolean considerNodesInTangles;

	public TangleCalculator(MetricSource registry, boolean considerNodesInTangles) {
		this.registry = registry;
		this.considerNodesInTangles = considerNodesInTangles;
	}

	public void addFilter(MetricCriterion setting) {
		// A setting whose name and description equal an existing one is ignored, so repeated
		// configuration adds no duplicates.
		if (setting.getName().equals("Tanglicity")) {
			// do not want to add this multiple times
			for (MetricCriterion s : this.filterSettingsForTanglicity) {
				if (s.getName().equals(setting.getName()) && s.getDescription().equals(setting.getDescription()))
					return;
			}
			filterSettingsForTanglicity.add(setting);
		} else {
			for (MetricCriterion s : this.filterSettingsForofComplexity) {
				if (s.getName().equals(setting.getName()) && s.getDescription().equals(setting.getDescription()))
					return;
			}
			filterSettingsForofComplexity.add(setting);
		}
	}

	public String describeFilters() {
		StringBuffer rv = new StringBuffer();
		for (int i = 0; i < filterSettingsForofComplexity.size(); i++)
			rv.append(filterSettingsForofComplexity.get(i)).append("\n");
		for (int i = 0; i < filterSettingsForTanglicity.size(); i++)
			rv.append(filterSettingsForTanglicity.get(i)).append("\n");
		return rv.toString();
	}

	public boolean hasFilters() {
		if (filterSettingsForTanglicity.size() > 0 || filterSettingsForofComplexity.size() > 0)
			return true;
		return false;
	}

	public int getDepthLimit() {
		return depth;
	}

	public void setDepthLimit(int depth) {
		this.depth = depth;
	}

	public void setFullTraversal(boolean continueTraversalWithinATangle) {
		this.considerNodesInTangles = continueTraversalWithinATangle;
	}

	/**
	 * Set only by calculate and never reset to false: after one call with type true, later calls
	 * also pass true to matches.
	 */
	private boolean useType;

	/**
	 * Calculate tanglicity (x axis) and complexity (y axis)
	 */
	public TangleResult calculate(ViewTree model, StringBuffer p_success, boolean type) {
		try {
			if (type) {
				useType = type;
			}

			ArrayList<RankedNode> tangles = new ArrayList<RankedNode>();
			ArrayList<RankedNode> complexities = new ArrayList<RankedNode>();

			// Both lists must be filled before the computations below read them; the root starts
			// with both kinds of matching allowed.
			collect(model.root, tangles, true, complexities, true);

			if (p_success != null) {
				p_success.append("\n----------TANGLICITY (x axis)------------------------\n\n");
			}
			float xData = computeTanglicity(model.root, tangles, p_success);
			if (p_success != null) {
				p_success.append("Tanglicty %: ").append(xData).append("\n");
			}

			if (p_success != null) {
				p_success.append("\n----------COMPLEXITY (y axis)------------------------\n\n");
			}
			float yData = computeComplexity(complexities, p_success);
			if (p_success != null) {
				p_success.append("Complexity %: ").append(yData).append("\n");
			}

			if (p_success != null) {
				p_success.append("\n----------------------------------\n");
			}

			return new TangleResult(tangles, complexities, xData, yData);
		} catch (Exception e) {
			// Any failure is logged and rethrown as an unchecked RuntimeException.
			HeadwayLogger.logStackTrace(e);
			throw new RuntimeException(e);
		}
	}

	private float computeTanglicity(HiViewNode root, List<RankedNode> candidates, StringBuffer display) {
		NumericItem vi;
		int num;
		float tanglicity = 0;

		for (RankedNode rn : candidates) {
			// Reads an existing attachment and computes nothing, so a candidate without a
			// Tanglicity entry is logged and skipped.
			vi = rn.node.getAttachment(registry.getMetric("Tanglicity"));
			if (vi == null) {
				HeadwayLogger.info("[Warning] Has a null TANGLE_SIZE: " + rn);
				continue;
			}
			num = ((Integer) vi.getValue()).intValue();
			if (display != null) {
				display.append(rn.node.getPathName(false)).append(" (").append(num * 100d).append(")\n");
			}
			// The tangle value also becomes the candidate's order.
			rn.order = num;
			tanglicity += num;
		}
		// Example: values 30 and 20 with a root weight of 400 give 0.125, then round(12.5) = 13,
		// then 0.13, then about 13.0. A root weight of zero gives Infinity or NaN, because float
		// division does not throw.
		tanglicity = tanglicity / (float) root.getTotalWeight();

		// format to 2 dec p
		float rounded = (float) (Math.round(tanglicity * 100));
		rounded = rounded / 100.0f;
		rounded = rounded * 100;
		return new Float(rounded);
	}

	private float computeComplexity(List<RankedNode> candidates, StringBuffer display) {
		float complexityRatio = 0;
		double ratio;
		float rounded;
		for (RankedNode rn : candidates) {
			if (rn == null || rn.node == null)
				continue;
			// Example: ratios 0.2 and 0.157 add up to 0.357, then round(35.7) = 36, then 0.36,
			// then about 36.0 percent.
			ratio = rn.node.getWeightRatio();
			if (display != null) {
				display.append("Root size (").append(rn.node.getRoot().getTotalWeight()).append(")\n");
				display.append("Local size (").append(rn.node.getTotalWeight()).append(")\n");
				display.append(rn.node.getPathName(false)).append(" (").append(ratio * 100d).append(")\n");
			}

			// Complexity candidates are ordered by total weight, while tangles are ordered by
			// their Tanglicity value.
			rn.order = rn.node.getTotalWeight();

			complexityRatio += ratio;
		}
		// format to 2 dec place

		rounded = (float) (Math.round(complexityRatio * 100));
		rounded = rounded / 100.0f;

		return new Float(rounded * 100);
	}

	private void collect(HiViewNode node, List<RankedNode> tangles, boolean allowTangles, List<RankedNode> complexities,
			boolean allowComplexity) {
		// Because the flag is passed down, a flagged node turns off tangle matching for its whole
		// subtree.
		if (node.getUserData("i-am-in-a-tangle") != null && !considerNodesInTangles) {
			allowTangles = false;
		}

		// Tangles
		if (allowTangles) {
			if (matchesAny(node, this.filterSettingsForTanglicity))
				tangles.add(new RankedNode(node, 0, 0));
		}

		// Complexity
		if (allowComplexity && !node.isRoot()) {
			// The root is never a complexity candidate. After a match, descendants are not matched
			// unless considerNodesInTangles is set.
			if (matchesAny(node, filterSettingsForofComplexity))
			{
				complexities.add(new RankedNode(node, 0, 1));
				if (!this.considerNodesInTangles) {
					allowComplexity = false;
				}
			}
		}

		// is there any point traversing further down?
		if (!allowComplexity && !allowTangles)
			return;

		// consider the children

		if (this.considerNodesInTangles || node.isIncluded()) {
			boolean childAllowTangles = allowTangles, childAllowComplexity = allowComplexity;

			// main children
			HiViewNode child;
			NodeIterator children = node.iterateChildren();
			while (children.hasNext()) {
				child = children.next();
				collect(child, tangles, childAllowTangles, complexities, childAllowComplexity);
			}

			// dirty children
			if (allowTangles || allowComplexity) {
				if (node.hasDirtyChildren()) {
					// Dirty children are visited with the same flags as the main children.
					for (HiViewNode orphan : node.getDirtyChildren()) {
						collect(orphan, tangles, childAllowTangles, complexities, childAllowComplexity);
					}
				}
			}

		}

	}

	/**
	 * Checks whether a node matches any of the given metric criteria;
	 * placeholder nodes never match.
	 */
	private boolean matchesAny(HiViewNode vNode, List<MetricCriterion> filters) {
		MetricCriterion filter;

		// Placeholders are excluded before any criterion is tried.
		if (vNode.isPlaceholder())
			return false;

		for (int i = 0; i < filters.size(); i++) {
			filter = filters.get(i);
			// Always passes true for isAncestry; the first matching criterion ends the search.
			if (filter.matches(vNode, true, useType))
				return true;
		}
		return false;
	}
}
