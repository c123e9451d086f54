package com.miretra.seaview.browser.common.notables;

import com.miretra.foundation.views.Item;
import com.miretra.foundation.views.ItemIterator;
import com.miretra.foundation.views.ItemTree;
import com.miretra.foundation.views.ItemValue;
import com.miretra.foundation.views.MetricSpec;
import com.miretra.foundation.views.NodePredicate;
import com.miretra.foundation.views.SortKeys;
import com.miretra.seaview.browser.ProjectBrowser;
import com.miretra.seaview.browser.common.columns.ItemRowModel;
import com.miretra.seaview.browser.common.columns.MetricColumn;
import com.miretra.util.Sorter;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

/**
 * A metric-based seeker, applied to all nodes in a particular scope.
 */
public class MetricSeeker extends BaseSeeker implements com.miretra.foundation.metrics.MetricFilter {

	// CONFIG /////////////////////////////

	private double threshold = 0;		// the min metric value
	/**
	 * Zero or negative means no trimming; a positive value keeps only the first N after sorting.
	 */
	private int trimAt = 0;		// the max number of matches (if non-zero)
	private final MetricSpec metric;		// the metric
	private final NodePredicate scope;	// the scope of nodes to examine

	private boolean ascending = false;		// the sort sense for SortKeys.

	/**
	 * The label, if any, for the metrics column; if unset, defaults to " "
	 */
	private final String label;

	public MetricSeeker(NodePredicate scope, MetricSpec metric, String label) {
		this.scope = scope;
		this.metric = metric;
		this.label = label;
		}

	// XML /////////////////////////

	public void configure(Element xml, ProjectBrowser model) {
		super.configure(xml, model);

		try {
			// Each attribute is read separately, so a missing or invalid one keeps its default
			// without affecting the others.
			threshold = xml.getAttribute("threshold").getDoubleValue();		// either may be blank
			}
        catch(Exception x) {}

		try {
			trimAt = xml.getAttribute("trim-at").getIntValue();		// either may be blank
			}
        catch(Exception x) {}


		try {
			// Any value other than "ascending", or none, gives descending.
			ascending = xml.getAttributeValue("sort").equals("ascending");
			}
        catch(Exception x) {}

		}

	// MISC ///////////////

	public String toString() {
		StringBuffer ans = new StringBuffer();
		ans.append("--> SimpleMetricBasedSeeker");
		ans.append("Metric: " + metric.getSourceName()+", ");
		ans.append("Scope: " + scope.toString()+", ");
		ans.append("Threshold: " + threshold+", ");
		ans.append("Max: " + trimAt+", ");
		ans.append("Sort: " + ascending);
		return ans.toString();
		}

	// UI /////////////////////////////

	/**
	 * Overrides superclass, to build a column containing the metric values.
	 */
	protected void buildView(ItemRowModel view) {
		// Column index 1 follows the item column BaseSeeker adds first; the view sorts on it.
		MetricColumn col = new MetricColumn(this.metric, 1, ascending);
		if(label!=null)
			col.setLabel(label);
		else
			col.setLabel(" ");
		view.addColumn(col);
		view.setSort(true, 1);
		}

	/**
	 * Returns the # of seeks, unless trimmed in which case returns (top N).
	 */
	public String describeCount() {
		// Shows "(top N)" only when trimming is on and the row count equals trimAt exactly, e.g.
		// trimAt 20 with 20 rows.
		if(trimAt>0 && trimAt==getView().getRowCount()) {	// if trimmed

			StringBuffer ans = new StringBuffer();
			ans.append("(top ");
			ans.append(NumberFormat.getInstance().format(trimAt));
			ans.append(')');

			return ans.toString();
			}
		else
			return super.describeCount();
		}

	// METRIC-SPECIFIC ACCESS //////////////

	public MetricSpec getMetric() {
		return metric;
		}

	// IMPLEMENTATION /////////////////////////////////

	public void reset() {
		// Cached metric values in scope are cleared before the root is dropped, so the next search
		// recomputes them.
		if(currentRoot!=null && currentRoot.root!=null)
			resetMetric(currentRoot.root);
		super.reset();
		}

	/**
	 * Applies the scopes to the tree and collects the nodes above the threshold.
	 */
	protected List findMatches(ItemTree tree) {

		List ans = new ArrayList();	// the answer

		// recursively find the nodes
		Counter counter = new Counter();
		collectMatches(tree.root, ans, counter);

		// no entries found?
        if(counter.count==0) {
            // Null, not an empty list, when no item is in scope, so the view shows the
            // not-available message; in-scope items below threshold give an empty list.
            return null;
			}

		if(trimAt>0) {
			// Sorting happens only when trimming, so untrimmed results stay in tree order until
			// the view sorts them.
			Sorter sorter = new Sorter(new SortKeys.MetricSortKey(metric));
			sorter.setAscending(ascending);

			ans = sorter.sort(ans);
			while(ans.size()>trimAt) ans.remove(trimAt);
			}

		return ans;
		}


	/**
	 * Children are visited whether or not the parent is in scope.
	 */
	private void collectMatches(Item item, List ans, Counter counter) {
		if(inScope(item)) {
			counter.count++;

			// Strictly greater than threshold; items with no metric value never match.
			if(meetsThreshold(item, true, false))
				ans.add(item);
			}

		// iterate
		for(ItemIterator items = item.children(); items.hasNext(); )
			collectMatches(items.next(), ans, counter);
		}

	public boolean inScope(Item item) {
		if(scope.accept(item)) {
			return true;
			}

		return false;
		}

	public boolean meetsThreshold(Item item, boolean caching, boolean reset) {

		if(scope.accept(item)) {
			if(reset)
				item.clearMetric(metric);

			ItemValue val = metric.getValue(item, true, caching);
			if(val!=null && val.getNumber()!=null) {
				if(val.getNumber().doubleValue()>threshold) {
					return true;
					}
				}
			}
		return false;
		}

	private void resetMetric(Item item) {
		if(scope.accept(item))
			item.clearMetric(metric);

		for(ItemIterator it = item.children(); it.hasNext(); )
			resetMetric(it.next());
		}


	/**
	 * A counter that can be passed by reference.
	 */
	private class Counter {
		/**
		 * Counts in-scope items, not matches.
		 */
		int count;
		}
	}
