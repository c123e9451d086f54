package com.miretra.foundation.filter;

import com.miretra.foundation.core.ServerSideClient;
import com.miretra.util.progress.ProgressMonitor;

/**
 * Defines a view.
 *
 * <p>Defines parameters and behaviour for implementations
 * which can be used to generate a {@link Graph} view.
 */

public interface ViewSpec {

	/**
	 * Returns the view label
	 */

	public String getLabel();

	/**
	 * Returns the view separator character
	 */

	public char getSeparator();

	/**
	 * Returns the description associated with this view.
	 * NOTE: the description is not mandatory: implementations may return
	 * null.
	 */

	public String getDescription();

	/**
	 * Returns the category of this view.
	 */

    public String getCategory();

    /**
	 * Returns the {@link SliceSource} used in its build.
	 * NOTE: the slice source is not mandatory: implementations may return
	 * null.
	 */

	public SliceSource getSliceSource();

	/**
	 * Returns the settings used in the build if available
	 */

	public Settings getSettings();

    /**
     * Returns a {@link Graph} which satisfies the conditions specified by
     * the implementation.
     * @param core is the source {@link Graph} (from which the tree is derived).
     * @param serverSideClient the client passed on to the build.
     * @param pm a process monitor representing the progress of this operation.
     * @throws Exception in the event of error
     */

    public Graph build(Graph core, ServerSideClient serverSideClient, ProgressMonitor pm)
            throws Exception;

}
