package com.miretra.foundation.metrics;

import com.miretra.foundation.hiView.HiViewNode;

/**
 * An extractor is an object able to compute a value for a node or to extract it
 * from a pre-stored value.
 */
public interface ValueExtractor {

	/**
	 * A shared zero is returned when no value can be measured, as in GraphNodeExtractor.
	 */
	public static final Number ZERO = new Integer(0);

	public Number extract(HiViewNode area);
}
