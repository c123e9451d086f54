package com.miretra.foundation.measure;

import com.miretra.foundation.views.Item;
import com.miretra.foundation.views.ItemIterator;
import com.miretra.foundation.views.ItemTree;
import com.miretra.foundation.views.ItemValue;
import com.miretra.foundation.views.MetricSpec;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Walks an item tree and removes the metrics accepted by a policy.
 */

public class MetricWalker {

	/**
	 * Stores the accept decision for each metric, so accept runs once per metric for each walker.
	 * The cache is never cleared, so a walker that is reused keeps its earlier decisions.
	 */
	private final Map cache = new HashMap();

	
	/**
	 * Run the metric walker starting from the root of the given tree.  The method will
	 * recurse to the leaves of the hierarchy.
	 */
	
	public void walk(ItemTree t) {

		walkNode(t.root);
	}


	/**
	 * Test if the given metric is to be removed.  This method serves as the
	 * policy for this cleaner.
	 * 
	 * <p>The default implementation removes all metrics.
	 * 
	 * @param metric The metric to test.
	 * @return <code>true</code> if the metric is to be removed.
	 */

	protected boolean accept(MetricSpec metric) {

		return true;
	}

	
	private void walkNode(Item node) {

		// Removals are collected first and applied after the loop. This way the attribute iterator
		// is not changed while it is in use.
		List metricsToRemove = new ArrayList();

		for (Iterator it = node.getAttributes(); it.hasNext();) {

			MetricSpec metric = ((ItemValue) it.next()).getMetricStore();

			Boolean cleanCache = (Boolean) cache.get(metric);

			if (cleanCache == null) {

				cleanCache = new Boolean(accept(metric));
				cache.put(metric, cleanCache);
			}

			if (cleanCache.booleanValue())

				metricsToRemove.add(metric);
		}

		removeMetrics(node, metricsToRemove.iterator());						
		
		// Children are visited after their parent's metrics are removed. The recursion goes as
		// deep as the tree.
		for (ItemIterator it = node.getChildIterator(); it.hasNext();)
			
			walkNode(it.next());
	}


	private void removeMetrics(Item node, Iterator itMs) {

		for (; itMs.hasNext();)

			node.removeAttribute((MetricSpec) itMs.next());
	}

	
	/**
	 * Removes only the metrics that report themselves as enabled.
	 */
	
	static public class AbstractionOnlyWalker extends MetricWalker {
		
		
		protected boolean accept(MetricSpec metric) {
		
			return metric.isEnabled();
		}
	}


}
