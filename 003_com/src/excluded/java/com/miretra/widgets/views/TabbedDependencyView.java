/*
 * Groups table views in tabs and keeps a list of the views in the same order as the tabs, so the
 * selected tab index also picks its view. On attach it walks the context's partitioning from the
 * root node. Each level-1 group it finds goes to a hook, and it descends through groups at other
 * levels. Empty before and after hooks surround attach and detach for subclasses to fill in.
 */
package com.miretra.widgets.views;

import com.miretra.foundation.graph.NodeIterator;
import com.miretra.foundation.partition.AsIsPartitioner;
import com.miretra.foundation.partition.InferredNode;
import com.miretra.foundation.partition.PartitionNode;
import com.miretra.widgets.controller.AbstractView;
import com.miretra.widgets.controller.GraphChangeEvent;
import com.miretra.widgets.controller.GraphController;
import com.miretra.widgets.controller.SelectionChangeEvent;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * A tab-folder of several {@link AbstractTableView}s, which provides a combined
 * parent view for browsing partitions and their relationships.
 */
public class TabbedDependencyView extends AbstractView {

	protected final List views = new ArrayList();
	
	protected final JTabbedPane tabs = new JTabbedPane();

	/**
	 * Constructor for a tabbed dependency view with two sub-views: one for
	 * browsing the items partitioned inside the top-level groups, and one for
	 * browsing the dependencies between them.
	 */
	public TabbedDependencyView(GraphController controller, boolean withDefaultViews) {

		super(controller);

		if (withDefaultViews) {

			addView(new ItemsView(controller, true), "Items");

			addView(new DependenciesView(controller, true), "Dependencies");

		}

	}

	private JPanel createPlaceholder() {
		return new JPanel();
	}

	@Override
	public Component getComponent() {

		return tabs;

	}

	public final JTabbedPane getTabs() {

		return tabs;

	}

	/**
	 * Get the currently selected table view 
	 */
	public final AbstractTableView getSelectedView() {
		
		// When there are no tabs the selected index is -1, and the list lookup throws.
		return (AbstractTableView)views.get(tabs.getSelectedIndex());
		
	}
	
	public final void addView(AbstractTableView view, String title) {

		views.add(view);
		// Adding the view to both the list and the tabs here keeps list positions and tab
		// positions aligned.
		tabs.add(view.getComponent(), title);

	}

	
	
	public final boolean containsView(SelectionChangeEvent d1) {

		// Events raised by this view or by any of its sub-views count as its own.
		if (d1.getSource() == this)
			return true;

		Iterator i = views.iterator();

		while (i.hasNext())

			if (d1.getSource() == i.next())
				return true;

		return false;

	}

	@Override
	protected void onNodeDetached(AsIsPartitioner t1) {

		onBeforeDetach();

		onAfterDetach();

	}

	@Override
	protected void onNodeAttached(AsIsPartitioner t1) {

		onBeforeAttach();

		collectFromNode(t1);

		onAfterAttach();

	}

	public void onViewEvent(SelectionChangeEvent d1) {

	}

	protected void collectFromNode(AsIsPartitioner t1) {

		// The partitioner passed in is not walked directly. Its graph is cast to the context, and
		// the walk starts at the root of the context's partitioning(true).
		collectItems(((GraphChangeEvent) t1.getGraph()).getPartitioning(true).getRootNode());

	}

	private final void collectItems(PartitionNode m1) {

		NodeIterator i = m1.getGraph().nodeIterator();

		while (i.hasNext()) {

			InferredNode c1 = (InferredNode) i.next();

			PartitionNode m2 = c1.getHGNode().getGroup();

			if (m2 != null) {

				// Groups at level 1 go to the hook without being descended into. Groups at other
				// levels are searched for level-1 groups below them, and nodes with no group are
				// skipped.
				if (m2.getLevel() == 1) {

					onTopLevelGroup(m2);

				} else {

					collectItems(m2);

				}

			}

		}

	}

	protected void refreshViews(PartitionNode m1) {

		Iterator i = views.iterator();

		// Reloads every sub-view, in tab order, with the same partition node.
		while (i.hasNext())
			((AbstractTableView) i.next()).reloadItems(m1);

	}

	protected void onBeforeDetach() {
	}

	protected void onAfterDetach() {
	}

	protected void onBeforeAttach() {
	}

	protected void onTopLevelGroup(PartitionNode m1) {
	}

	protected void onAfterAttach() {
	}

}
