package com.miretra.foundation.measure;

import com.miretra.foundation.views.MetricSpec;
import com.miretra.foundation.views.NodePredicate;

/**
 * Base class for metrics derived from another metric.
 */

abstract public class BaseMetric extends AbstractMeasure {

	
	/**
	 * The metric used to calculate this metric's values.
	 */
	protected final MetricSpec metric;

	
	/**
	 * Node property query to determine if metric applies to a given node.
	 */
	protected final NodePredicate scope;
	

	/**
	 * The scope defaults to NodePredicate.GLOBAL_FILTER.
	 */
	public BaseMetric(MetricSpec metric) {

		this(metric, NodePredicate.GLOBAL_FILTER);
	}


	public BaseMetric(MetricSpec metric, NodePredicate scope) {
		
		this.metric = metric;

		this.scope = scope;
	}

	
	public final MetricSpec getMetric() {

		return metric;
	}

	
	public final NodePredicate getMetricType() {

		return scope;
	}
	
	
	/**
	 * Always true, so MetricWalker.AbstractionOnlyWalker removes every derived metric.
	 */
	public final boolean isEnabled() {
		
		return true;
	}
	

	/**
	 * Reports the source metric's name. ExcessMetric overrides this to add a suffix.
	 */
	public String getSourceName() {
		
		return getMetric().getSourceName();
	}
	

}
