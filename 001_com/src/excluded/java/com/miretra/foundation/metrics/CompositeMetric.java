package com.miretra.foundation.metrics;

import com.miretra.foundation.hiView.HiViewNode;
import com.miretra.foundation.hiView.ItemSource;
import com.miretra.foundation.hiView.NodeFilter;
import com.miretra.foundation.hiView.NumericItem;

import java.util.List;

/**
 * A metric that combines multiple underlying excess metrics into a single
 * score, scaled by the total weight of the targeted node.
 */
public class CompositeMetric extends AbstractMetric {

	/**
	 * This holds the array as passed. Changes the caller makes to that array show through here.
	 */
	private final ExcessMetric[] components;

	public CompositeMetric(String name, ExcessMetric[] components) {
		if (name == null || components == null)
			throw new IllegalArgumentException();

		setTitle(name);
		setLabel("Composite measure of the amount of excess complexity contained in an item");
		this.components = components;
	}

	public CompositeMetric(String name, List components) {
		// Every list element must be an ExcessMetric, or toArray throws ArrayStoreException. A
		// null list fails here, before the null check in the other constructor.
		this(name, (ExcessMetric[]) components.toArray(new ExcessMetric[components.size()]));
	}

	/**
	 * @see com.miretra.foundation.hiView.ViewItem#getPalette()
	 */
	@Override
	public NodeFilter getPalette() {
		return NodeFilter.DEFAULT;
	}

	public int getComponentCount() {
		return components.length;
	}

	public ExcessMetric getComponent(int cix) {
		return this.components[cix];
	}

	/**
	 * @see com.miretra.foundation.hiView.ViewItem#isActive()
	 */
	@Override
	public final boolean isActive() {
		return true;
	}

	/**
	 * Applies the metric to a node
	 */
	@Override
	protected NumericItem computeEntry(HiViewNode node, boolean performAttach) {

		// nodes whose caption matches one of the source's patch patterns are skipped
		ItemSource patch = node.getView().getSource().getPatch();
		// A node matching a patch pattern gets no entry and no attachment, so callers see null.
		if (patch != null && patch.getItems() != null && patch.getItems().size() > 0) {
			String nodeName = node.getCaption(true);
			if (new com.miretra.util.pattern.PatternSet(patch.getItems()).matches(nodeName)) {
				return null;
			}
		}

		NumericItem entry;
		NumericMetricEntry mentry = null;

		// look at the components
		double maxDouble = 0.0;
		int count = 0;
		for (int i = 0; i < components.length; i++) {
			// Component entries are created and attached on the node as a side effect, even when
			// this metric does not attach its own entry.
			entry = components[i].getEntry(node, true, true);
			if (entry == null || entry.getValue() == null)
				continue;
			double val = entry.getValue().doubleValue();

			count++;

			// overall score is the sum of the component values
			maxDouble += val;
		}

		// create mentry
		if (count > 0) {
			// The sum is capped at 1 and scaled by weight. For example, weight 200 and sum 0.35
			// give 70, while sum 1.4 gives 200. When no component yields a value, null is returned
			// and nothing is attached.
			int score = (int) (node.getTotalWeight() * (Math.min(maxDouble, 1.0)));
			Integer value = new Integer(score);
			mentry = new NumericMetricEntry(this, node, value);

			// attach
			if (performAttach)
				node.addAttachment(mentry);
		}

		return mentry;
	}
}
