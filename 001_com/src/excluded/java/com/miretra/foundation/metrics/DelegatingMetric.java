package com.miretra.foundation.metrics;

import com.miretra.foundation.hiView.NodeFilter;
import com.miretra.foundation.hiView.ViewItem;

/**
 * Base class for on-the-fly metrics that operate using another metric.
 */
public abstract class DelegatingMetric extends AbstractMetric {

	protected final ViewItem inner;
	protected final NodeFilter type;

	public DelegatingMetric(ViewItem inner) {
		// Without an explicit type, the default node filter limits which nodes get entries.
		this(inner, NodeFilter.DEFAULT);
	}

	/**
	 * 
	 * @param inner
	 *            another metric to use
	 * @param type
	 *            the involved node type -- further limits the subject of this
	 *            metric
	 */
	public DelegatingMetric(ViewItem inner, NodeFilter type) {
		this.inner = inner;
		this.type = type;
	}

	public final ViewItem getInner() {
		return this.inner;
	}

	/**
	 * @see com.miretra.foundation.hiView.ViewItem#getPalette()
	 */
	@Override
	public final NodeFilter getPalette() {
		// The palette is this metric's own type, not the inner metric's palette.
		return this.type;
	}

	/**
	 * @see com.miretra.foundation.hiView.ViewItem#isActive()
	 */
	@Override
	public final boolean isActive() {
		return true;
	}

	/**
	 * @return the name of the metric this one is based on
	 * @see com.miretra.foundation.hiView.ViewItem#getName()
	 */
	@Override
	public String getName() {
		// This reports the inner metric's name, so both would share one registry key unless a
		// subclass changes it.
		return getInner().getName();
	}
}
