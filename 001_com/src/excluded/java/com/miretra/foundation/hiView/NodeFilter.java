package com.miretra.foundation.hiView;

/**
 * NodeFilter objects can determine whether a given HiViewNode should be included or not in an operation.
 */

public interface NodeFilter {

	/** Default general purpose filter */
	public static final NodeFilter DEFAULT = new GlobalScope();

	/**
	 * Returns the name for this filter, to be displayed to a user.
	 */
	public String getName();

	/**
	 * Returns true if a given HiViewNode is to be included in the operation.
	 */
	public boolean accepts(HiViewNode n);
}
