package com.miretra.seaview.browser;

/**
 * SelectionTarget objects contain a possible selection of items from the model
 * along with a label and description for that set of items.
 */
public interface SelectionTarget {

	/**
	 * Callers in this package check the result for null.
	 */
	public Contents getContents();

	public String getLabel();

	public String getDescription();

}
