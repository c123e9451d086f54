package com.miretra.foundation.xb;

import com.miretra.util.job.Job;

/**
 * interface to an object that does xb processing on the base model.
 */
public interface XBBuilder {

	/**
	 * Processes the result of the reader, returning a potentially distinct
	 * model thereby.
	 * 
	 * @param model
	 *            the xBase model to process.
	 * @param job
	 *            The job within whose context the processing is occuring.
	 */
	public XBaseModel process(XBaseModel model, Job job);

	/** Returns <tt>true</tt> if this delegate reduces the base. */
	public boolean isReducible();

	/** Returns <tt>true</tt> if this delegate (supports) purges the base. */
	public boolean isPurgeable();

	/**
	 * Returns <tt>true</tt> if the model can be empty, <tt>false</tt> if
	 * this is treated as an error (by <tt>XBaseModel</tt>).
	 */
	public boolean allowsEmptyModel();

}
