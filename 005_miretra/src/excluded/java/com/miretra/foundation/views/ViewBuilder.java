package com.miretra.foundation.views;

import com.miretra.foundation.xb.ViewOptions;
import com.miretra.foundation.xb.ViewRequest;
import com.miretra.util.job.Job;
import com.miretra.util.job.PseudoJob;
import com.miretra.util.job.Task;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Skeleton implementation of a {@link ViewSpec}.
 *
 * @see ViewSpec
 */
public abstract class ViewBuilder implements ViewSpec {

	protected ViewContext context = null;

	/**
	 * Builds the view with a new job.
	 */
	public final ItemTree buildView(ItemTree src, ViewRequest options, ViewContext context) throws Exception {
		// Job description is derived from getName, e.g. "Class" gives "Build class view".
		String desc = "Build " + getName().toLowerCase() + " view";

		return buildView(src, options, new PseudoJob(desc, true, true), context);
	}

	/**
	 * @see ViewSpec#buildView(ItemTree, ViewRequest, Job, ViewContext)
	 */
	public final ItemTree buildView(ItemTree src, ViewRequest options, Job job, ViewContext context) throws Exception {
		// Both public entry points are final and end here, so subclasses customise only
		// buildViewImpl.
		return buildViewImpl(src, options, job, context);
	}

	/**
	 * For actual building of the ItemTree (by subclasses).
	 * 
	 * @see #buildView(ItemTree, ViewRequest, Job, ViewContext)
	 */
	protected abstract ItemTree buildViewImpl(ItemTree src, ViewRequest options, Job job, ViewContext context) throws Exception;

	/**
	 * @see ViewSpec#getContext()
	 */
	public ViewContext getContext() {
		return context;
	}

	// ___________________________________________________________________________

	/**
	 * Whether the given options are filtered.
	 */
	protected boolean accepts(ViewOptions options) {
		// Returns true when the options are filtered.
		return options.isFiltered();
	}

	/**
	 * Default implementation has no root filter.
	 */
	public ViewFilter getRootFilter() {
		return null;
	}

	/**
	 * Default implementation returns no label.
	 * 
	 * @see ViewSpec#getLabel()
	 */
	public String getLabel() {
		return null;
	}

	/**
	 * Default implementation returns <code>?</code> (overriding sub-classes
	 * should provide own implementation).
	 * 
	 * @see ViewSpec#getSymbol()
	 */
	public char getSymbol() {
		return '?';
	}

	// ___________________________________________________________________________

	/**
	 * Excludes the graph items of the built view whose options are filtered.
	 * It should be called by sub-classes within overridden <code>buildViewImpl</code>
	 * method(s).
	 */
	protected void applyFilters(Job job, ItemTree view) {
		// Task start and end bracket the whole pass so the job reports it as one step.
		Task t = new Task(job, "Applying filters");
		job.onTaskStart(t);

		List filtered = new ArrayList();
		// Collects first and excludes afterwards, so exclusion does not alter the tree while it is
		// walked.
		collectMatching(view.root, filtered);

		Iterator fit = filtered.iterator();
		while (fit.hasNext()) {
			GraphItem alt = (GraphItem)fit.next();
			alt.exclude();
		}

		job.onTaskEnd(t);
	}

	private void collectMatching(Item root, List v) {
		if (root.isGraphItem()) {
			GraphItem alt = (GraphItem)root;
			// A filtered graph item is collected and its subtree skipped; only the topmost
			// filtered item on each branch is excluded.
			if (alt.getFilterOptions().isFiltered()) {
				v.add(alt);

				// subtree below is ruled out
				return;
			}
		}

		ItemIterator i = root.getChildIterator();
		while (i.hasNext())
			collectMatching(i.next(), v);
	}
	// ___________________________________________________________________________

}
