package com.miretra.foundation.measure;

import com.miretra.foundation.views.Item;
import com.miretra.foundation.views.ItemValue;
import com.miretra.foundation.views.NodePredicate;
import com.miretra.logging.HeadwayLogger;

/**
 * The idea here is to allow the definition of pseudo-metrics, which redirect
 * to real "filter" metrics depending on some class of condition in the view.
 * 
 */
public class RedirectMeasure extends AbstractMeasure implements NodePredicate {

	private final String name;
	private final SimpleMetric[] filters;

	public RedirectMeasure(String name, SimpleMetric[] filters) {

		super();

		super.setSourceName(name);

		this.name = name;
		this.filters = filters;
	}

	/**
	 * The measure is its own predicate, so getValue only computes for items that at least one
	 * filter accepts.
	 */
	@Override
	public NodePredicate getMetricType() {
		return this;
	}

	@Override
	public boolean isEnabled() {
		// Always reports disabled, whatever its filters report.
		return false;
	}

	/**
	 * Accepts an item if the metric type of any of the filters accepts it
	 */
	public boolean accept(Item hinode) {

		for (int i = 0; i < filters.length; i++) {
			if (filters[i].getMetricType().accept(hinode)) {
				return true;
			}
		}

		return false;
	}

	@Override
	protected ItemValue computeEntry(Item hinode, boolean forcePut) {

		// The first filter that accepts the item wins, so the order of the array sets priority.
		for (int i = 0; i < filters.length; i++) {

			// have we got the right one?
			if (filters[i].getMetricType().accept(hinode)) {

				// yup, get it
				Number number = filters[i].getCalculator().evaluate(hinode);

				// now return entry based on that number
				MetricValueEntry entry = number == null ? null : new MetricValueEntry(this, hinode, number);

				// A null number gives a null entry, and nothing is stored on the item.
				if (entry != null) {
					if (forcePut) {
						hinode.setAttribute(entry);
					}
				}

				return entry;
			}
		}

		// accept tests the same filters first, so through getValue this is reached only if a
		// filter's answer changes between the two checks.
		HeadwayLogger.info("Unexpected state warning: RedirectMetric returning null MetricEntry");
		return null;
	}

}
