/*
 * A HashSet of selected objects that also acts as a SourceSelection. getSelection reports a node
 * only when exactly one element is held, and select routes each element to the
 * ProjectBrowserListener callback that matches its type. hasSelection depends only on the enabled
 * flag, not on the set's size.
 */
package com.miretra.seaview.browser.common;

import com.miretra.foundation.filter.HierarchyNode;
import com.miretra.foundation.filter.Relationship;
import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.layering.runtime.DependencyLink;
import com.miretra.foundation.layering.runtime.LSRCell;
import com.miretra.foundation.partition.PartitionNode;
import com.miretra.foundation.partition.PartitionSlot;
import com.miretra.seaview.browser.ProjectBrowserListener;
import com.miretra.seaview.browser.SourceSelection;
import com.miretra.widgets.NodeResolver;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;

/**
 * A set of arbitrary selected objects. The set is a source selection, which
 * means that it can be selected by dispatching it to a project browser
 * listener.
 */
public class SelectionSet extends HashSet implements SourceSelection {

	private boolean enabled = true;

	public static SelectionSet wrapOne(Object o) {
		// A null input gives a null set, not an empty one.
		SelectionSet set = null;
		if(o != null) {
			set = new SelectionSet();
			set.add(o);
		}
		return set;
	}

	public SelectionSet() {
		super();
	}

	public SelectionSet(Collection init) {
		super(init);
	}

	public void setEnabled(boolean b) {
		this.enabled = b;
	}

	public boolean hasSelection() {
		return this.enabled;
	}

	public HierarchyNode getSelection() {
		// For an empty set next() throws, which the catch turns into null. Two or more elements
		// also give null, as does a single element that resolves to no node.
		try {
			Iterator i = iterator();
			Object o = i.next();
			if(i.hasNext()) // more than one selection
				return null;
			else {
				HierarchyNode node = NodeResolver.toNode(o);
				return node == null ? null : node;
			}
		}
		catch(Exception e) {
			return null;
		}
	}

	public void select(ProjectBrowserListener pbl) {
		dispatchAll(this, pbl);
	}

	public static void dispatchAll(Collection all, ProjectBrowserListener pbl) {
		for(Iterator i = all.iterator(); i.hasNext();) {
			Object o = i.next();
			// A value that resolves to a node goes to patternChanged for partition nodes and to
			// elementChanged otherwise. Other values are matched by type in order: a PartitionSlot
			// is reported through objectSelected with its graph, and unmatched values reach
			// objectSelected as they are.
			HierarchyNode node = NodeResolver.toNode(o);
			if(node != null)
				if(node instanceof PartitionNode)
					pbl.patternChanged((PartitionNode) node);
				else
					pbl.elementChanged(node);
			else if(o instanceof Edge)
				pbl.graphChanged((Edge) o);
			else if(o instanceof Relationship)
				pbl.editChanged((Relationship) o);
			else if(o instanceof Relationship)
				pbl.editChanged((Relationship) o);
			else if(o instanceof com.miretra.foundation.filter.Edge)
				pbl.viewChanged((com.miretra.foundation.filter.Edge) o);
			else if(o instanceof PartitionSlot)
				pbl.objectSelected(((PartitionSlot) o).getGraph());
			else if(o instanceof LSRCell)
				pbl.diagramSelected((LSRCell) o);
			else if(o instanceof DependencyLink)
				pbl.dependencyLinkSelected((DependencyLink) o);
			else
				pbl.objectSelected(o);
		}
	}

}
