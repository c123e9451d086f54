/*
 * Collects the selected objects of one project so that a tagger can work on them. As a
 * SelectionObserver it is filled through SelectionSet.dispatchTo: items, graph edges, edges and
 * relationships are added as they are, layer cells are expanded into their items recursively,
 * overrides into their graph dependencies, and graphs, partition groups and other objects are
 * ignored. Because it is a set, an object selected twice is kept once.
 */
package com.miretra.seaview.browser.common.tagging;

import com.miretra.foundation.graph.Graph2;
import com.miretra.foundation.graph.GraphEdge;
import com.miretra.foundation.layering.runtime.LayerDependency;
import com.miretra.foundation.layering.runtime.LayerNode;
import com.miretra.foundation.layering.runtime.LayerOverride;
import com.miretra.foundation.partition.PartitionGroup;
import com.miretra.foundation.views.Edge;
import com.miretra.foundation.views.Item;
import com.miretra.foundation.views.Relationship;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.Project;
import com.miretra.seaview.browser.HighlightSelection;
import com.miretra.seaview.browser.SelectionObserver;
import com.miretra.seaview.browser.SourceSelection;
import com.miretra.widgets.NodeFinder;

import java.util.HashSet;
import java.util.Iterator;

/**
 * A collection of objects that can be tagged, including nodes and edges. It is
 * filled from a selection and handed to a tagger.
 */
public class TagSet extends HashSet implements SelectionObserver {
	protected final Project project;

	public TagSet(Project project) {
		this.project = project;
	}

	// SelectionObserver

	public void onSelectionChanged(SourceSelection selection) {
		// A null highlight selection is skipped by addSelection, so the set stays as it was.
		addSelection(selection.getHiSelection());
	}

	public void addSelection(HighlightSelection sel) {
		if (sel != null) {
			com.miretra.seaview.browser.common.SelectionSet.dispatchTo(sel, this);
		}
	}

	public void onElementSelected(Item node) {
		add(node);
	}

	public void onGraphChanged(GraphEdge edge) {
		add(edge);
	}

	public void onSourceChanged(Edge edge) {
		add(edge);
	}

	public void onMetricChanged(Relationship relation) {
		add(relation);
	}

	public void onRuntimeNodeChanged(LayerNode lcell) {
		// Objects that NodeFinder cannot map to an item are logged and left out, and the cell's
		// other items are still added.
		for (Object n : lcell.getItems()) {
			Item element = NodeFinder.findNode(n);
			if (element != null)
				add(element);
			else
				HeadwayLogger.info("Couldn't retrieve HiNode associated with LSRCell");
		}

		// Cells of a sublayer are handled by the same method, so nested layers of any depth add
		// their items.
		if (lcell.hasSublayer()) {
			Iterator jter = lcell.getSublayer().getCells()
					.iterator();
			while (jter.hasNext()) {
				onRuntimeNodeChanged((LayerNode) jter.next());
			}
		}
	}

	public void onNodeChanged(LayerOverride lsr) {
		Iterator iter = lsr.getDependencies().iterator();
		while (iter.hasNext()) {
			add(((LayerDependency) iter.next()).graphDependency);
		}
	}

	public void onNodeChanged(Graph2 graph) {
		// n/a
	}

	public void onMetricChanged(PartitionGroup apd) {
		// n/a
	}

	public void onObjectChanged(Object x) {
		// n/a
	}

	// UTILITIES -----------------------------------------------------------

	/**
	 * Returns the first selected <code>HiNode</code> in this collection, or
	 * null if this collection contains no <code>HiNode</code>s.
	 */
	public Item firstHiNode() {
		// HashSet order is not defined, so "first" means whichever item the iterator reaches
		// first.
		for (Iterator i = iterator(); i.hasNext();) {
			Object o = i.next();
			Item n = NodeFinder.findNode(o);
			if (n != null)
				return n;
		}
		return null;
	}

	public boolean containsHiNode() {
		for (Iterator i = iterator(); i.hasNext();) {
			if (NodeFinder.findNode(i.next()) != null)
				return true;
		}
		return false;
	}

	/**
	 * Items alone don't count as taggable here; only graph edges, relationships and edges do, and
	 * the menu uses this to offer the dependency entries.
	 */
	public boolean containsTaggable() {
		for (Iterator i = iterator(); i.hasNext();) {
			Object object = i.next();
			if (object instanceof GraphEdge || object instanceof Relationship || object instanceof Edge) {
				return true;
			}
		}
		return false;
	}

}
