/*
 * Builds a ViewRequest under a given Job; also reports readiness and validity.
 */
package com.miretra.foundation.xb;

import com.miretra.util.job.Job;

public interface XbBuilder {

	/** Builds the model */
	public ViewRequest accepts(Job job) throws Exception;

	public boolean isReady();

	public boolean isValid();

}
