package com.miretra.foundation.measure;

import com.miretra.foundation.views.Item;
import com.miretra.foundation.views.ItemValue;
import com.miretra.foundation.views.NodePredicate;
import com.miretra.util.pattern.PatternMatchSet;

import java.util.List;

/**
 * A CompositeMeasure is a MetricSpec composed of the metrics passed to its constructor. The value
 * of a CompositeMeasure for a particular item will be calculated
 * from whatever ExcessMetric values are available for its component metrics.
 */
public class CompositeMeasure extends AbstractMeasure {


	/**
	 * The caller's array is stored as given, not copied, so later changes to it show through here.
	 */
	private final ExcessMetric[] components;


	/**
	 * Constructor that accepts an array of components
	 */
	public CompositeMeasure(String label, ExcessMetric[] components) {
		// Both arguments must be non-null. An empty component array is allowed and makes
		// computeEntry always return null.
		if (label == null || components == null) {
			throw new IllegalArgumentException();
		}
		setSourceName(label);
		setTargetName("Composite measure of the amount of excess complexity contained in an item");
		this.components = components;
	}


	/**
	 * Constructor that accepts a list of components
	 */
	public CompositeMeasure(String label, List measure) {
		// Every list element must be an ExcessMetric, or toArray throws ArrayStoreException.
		this(label, (ExcessMetric[]) (ExcessMetric[]) measure.toArray(new ExcessMetric[measure.size()]));
	}


	/**
	 * Constructor that accepts a single component
	 */
	public CompositeMeasure(String label, ExcessMetric measure) {
		this(label, new ExcessMetric[] { measure });
	}


	/**
	 * We accept any item where the filter accepts it
	 */
	public NodePredicate getMetricType() {
		return NodePredicate.GLOBAL_FILTER;
	}


	/**
	 * @return the number of components that comprise this composite measure
	 */
	public int getComponentCount() {
		return components.length;
	}


	/**
	 * @return the component at the given index
	 */
	public ExcessMetric getComponent(int i) {
		return components[i];
	}


	/**
	 * Final, so a composite is always enabled whatever its components report.
	 */
	public final boolean isEnabled() {
		return true;
	}


	/**
	 * This cumulation works by summing the partial cumulative values (which in turn are ratios between 0 and 1),
	 * capping the sum at 1 and scaling it by the total weight of the item.
	 */
	protected ItemValue computeEntry(Item hinode, boolean forcePut) {

		// Skip items whose tooltip matches the view's ignore patterns
		if (hinode.getView().getContext().getFilterSettings() != null && hinode.getView().getContext().getFilterSettings().getIgnorePatterns() != null &&
		new PatternMatchSet(hinode.getView().getContext().getFilterSettings().getIgnorePatterns())
				.matchesAny(hinode.getTooltip(true))) {
			// Ignored items get no entry, and nothing is stored on them.
			return null;
		}

		MetricValueEntry entry = null;
		int count = 0;
		double sum = 0;

		for (int i = 0; i < components.length; i++) {
			// With compute and forcePut both true, each component computes its value if it is
			// missing and stores it on the item.
			ItemValue componentEntry = components[i].getValue(hinode, true, true);
			// Components with no value are skipped and don't count, so only the available values
			// are summed.
			if (componentEntry != null && componentEntry.getMetric() != null) {
				count++;
				double value = componentEntry.getMetric().doubleValue();
				sum += value;
			}
		}

		// If no component had a value, the result is null and nothing is stored.
		if (count > 0) {

			// The sum is capped at 1, scaled by the weight and truncated. For example, weight 200
			// with values 0.1 and 0.15 gives 50; with 0.4 and 0.8 the sum 1.2 caps to 1, giving
			// 200; weight 7 with sum 0.5 gives 3.
			int totalScore = (int) (hinode.getTotalWeight() *
			Math.min(sum, 1.0));

			entry = new MetricValueEntry(this, hinode, new Integer(totalScore));

			if (forcePut) {
				hinode.setAttribute(entry);
			}

		}

		return entry;
	}
}
