package com.miretra.foundation.xb;

import com.miretra.util.job.Job;

/**
 * An XBBuilder that does no processing: it returns <tt>null</tt> from
 * {@link #process(XBaseModel, Job)} and supports no reduction, purging or
 * empty models.
 */
public class NullXBuilder implements XBBuilder {

	@Override
	public XBaseModel process(XBaseModel base, Job monitor) {

		// Callers receive null, not the model passed in.
		return null;

	}

	@Override
	public boolean isReducible() {
		return false;
	}

	@Override
	public boolean isPurgeable() {
		return false;
	}

	/**
	 * With false here, XBaseModel rejects a graph that has no nodes.
	 */
	@Override
	public boolean allowsEmptyModel() {
		return false;
	}

};
