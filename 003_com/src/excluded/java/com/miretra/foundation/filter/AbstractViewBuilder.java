package com.miretra.foundation.filter;

import com.miretra.foundation.core.CoreInfo;
import com.miretra.foundation.core.ServerSideClient;
import com.miretra.util.progress.BasicProgressMonitor;
import com.miretra.util.progress.ProgressMonitor;
import com.miretra.util.progress.ProgressTask;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Base implementation of {@link ViewSpec}
 */

public abstract class AbstractViewBuilder implements ViewSpec {

	/**
	 * The title is built from getLabel, so a null label throws NullPointerException.
	 */
	public final Graph buildWithDefaultMonitor(Graph tree, ServerSideClient serverSideClient) throws Exception {
		String title = "Build " + this.getLabel().toLowerCase() + " view";
		return build(tree, serverSideClient, new BasicProgressMonitor(title, true, true));
	}

	public final Graph build(Graph tree, ServerSideClient serverSideClient, ProgressMonitor sm) throws Exception {
		return doBuild(tree, serverSideClient, sm);
	}

	/**
	 * Subclasses must implement to perform the build
	 * @param pm a process monitor representing the progress of this operation.
	 */

	protected abstract Graph doBuild(Graph tree, ServerSideClient serverSideClient, ProgressMonitor pm) throws Exception;

	/**
	 * Returns the value of {@link CoreInfo#isFiltered()} for the
	 * specified {@link CoreInfo}. Subclasses may wish to override.
	 */

	protected boolean isIncluded(CoreInfo info) {
		return info.isFiltered();
	}

	/**
	 * Returns the slice source used by this view.
	 * NOTE: the default implementation always returns null.
	 */

	public SliceSource getSliceSource() {
		return null;
	}

	/**
	 * NOTE: descriptions are not mandatory. The default implementation
	 * returns null; subclasses may implement.
	 */

	public String getDescription() {
		return null;
	}

	/**
	 * NOTE: the default implementation returns '?'.
	 * Subclasses may implement to use a different character.
	 */

	public char getSeparator() {
		return '?';
	}

	/**
	 * Detaches from the specified tree every {@link GraphBackedNode} whose
	 * core is flagged by {@link CoreInfo#isFiltered()}, reporting the step
	 * to the specified monitor.
	 */

	protected void applyFilters(ProgressMonitor cm, Graph tree) {

		// begin and end bracket the work; an exception from detach skips end.
		ProgressTask slm = new ProgressTask(cm, "Applying filters");
		cm.begin(slm);

		// identify the excluded nodes

		List excluded = new ArrayList();
		// Nodes are gathered first and detached afterwards, so the tree is not altered while its
		// children are being iterated.
		this.collectIncluded(tree.root, excluded);

		// now detach them
		for (Iterator eit = excluded.iterator();
			 eit.hasNext();)
			((HierarchyNode) eit.next()).detach();

		cm.end(slm);
	}

	private void collectIncluded(HierarchyNode node, List included) {
		// A flagged node is collected whole and its subtree is not visited, so only the topmost
		// flagged node on each path gets detached.
		if ((node instanceof GraphBackedNode) &&
				((GraphBackedNode) node).getCore().isFiltered())
			included.add(node);

		else {
			for (NodeIterator nit = node.childIterator();
				 nit.hasNext();) {
				collectIncluded(nit.next(), included);
			}
		}
	}

}
