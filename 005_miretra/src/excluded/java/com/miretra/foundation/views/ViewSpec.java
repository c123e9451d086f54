package com.miretra.foundation.views;

import com.miretra.foundation.xb.ViewRequest;
import com.miretra.util.job.Job;

/**
 * Contract for view specifications.
 * <p>
 * Each spec is basically a factory capable of building the appropriate kind of
 * Item tree given certain options.
 * 
 * @see ViewBuilder
 * @see ViewContext
 */
public interface ViewSpec {

	/**
	 * Name of the type of view.
	 * 
	 * @see #getSymbol()
	 */
	public String getName();

	/**
	 * Symbol for the view type.
	 * 
	 * @see #getName()
	 */
	public char getSymbol();

	/** Label of this view, may be null. */
	public String getLabel();

	/**
	 * Description of the view spec.
	 */
	public String getDescription();

	/**
	 * Settings associated with the view.
	 */
	public ViewSettings getSettings();

	/**
	 * Build a particular view.
	 */
	public ItemTree buildView(ItemTree src, ViewRequest options, Job job, ViewContext context) throws Exception;

	/** Returns a stored Filter for the root view node. */
	public ViewFilter getRootFilter();

	/**
	 * Return the context of the view.
	 */
	public ViewContext getContext();
}
