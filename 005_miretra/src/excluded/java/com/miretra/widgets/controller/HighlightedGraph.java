/*
 * Wraps a graph as a partition view that marks items selected or dimmed and reports selection
 * changes through its DisplayState. setSelection commits a change set, select previews one for
 * mouseover, and selectByKey picks a single item by key. All three write display flags, refresh
 * the view and end in state.notifyChanged. A preview never replaces the stored selection, so the
 * committed selection outlasts mouseovers.
 */
package com.miretra.widgets.controller;

import com.miretra.foundation.graph.EdgeIterator;
import com.miretra.foundation.graph.Graph2;
import com.miretra.foundation.graph.GraphEdge;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.graph.NodeCursor;
import com.miretra.foundation.partition.ChangeSet;
import com.miretra.foundation.partition.ElementalItem;
import com.miretra.foundation.partition.ElementalNode;
import com.miretra.foundation.partition.HierarchyView;
import com.miretra.foundation.partition.InferredEdge;
import com.miretra.foundation.partition.PartitionGraph;
import com.miretra.foundation.partition.Partitioner;
import com.miretra.foundation.partition.PropertyHolder;

import java.util.HashSet;
import java.util.Set;

/**
 * A partition graph view that tracks and highlights the current selection.
 * It may carry a name, set through the <code>setName</code> method.
 */
public class HighlightedGraph extends PartitionGraph {

	public final DisplayState state;

	private Partitioner selectionModel;

	HighlightedGraph(Graph2 graph, DisplayState state,
			Partitioner selectionModel) {
		super(graph);
        this.state = state;
		this.selectionModel = selectionModel;
	}

	/**
	 * Field initializers run before the constructor body, so selection is an empty set, not null,
	 * before any method runs.
	 */
	private ChangeSet selection = new ChangeSet();

	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @param selection true means add a selection model, false means don't
	 */
	public HierarchyView getSelectionView(boolean selection) {
		return super.getView(selection ? selectionModel : null);
	}

	public void setSelectionModel(Partitioner m) {
		selectionModel = m;
        // Listeners receive the state's current view, which is this graph only if it was the last
        // one set through setGraph.
        state.fireGraphChanged();
	}

	public Partitioner getSelectionModel() {
		return selectionModel;
	}


    public synchronized void select(ControllerBase source, PropertyHolder h) {
		// Previews only while nothing is committed and mouseover highlighting is on; a null holder
		// previews an empty set, which undims everything.
		if (selection.size() == 0 && state.getOption(
				DisplayState.REFS_MOUSEOVER)) {
            ChangeSet cs = new ChangeSet();
            if (h != null)
                cs.acceptsItem(h);
			applySelection(source, cs, true, true);
		}
	}

    /**
     * Selects the single item with the given key. Does nothing if the graph
     * has no such item.
     */
    public synchronized void selectByKey(ControllerBase source, Object key) {

        ElementalItem item = (ElementalItem)getNewGraph().findNodeOrNull(key);

        if (item != null) {

            // Only the found item's flags are updated below; other items keep their selected and
            // dimmed flags until the next applySelection.
            this.selection = new ChangeSet();
            selection.add(item);

            applyToNode(item, selection, false, false);
            super.refreshAll();

            state.notifyChanged(new SelectionEvent(source, this, false));
        }
    }

    /** Applies the given selection unless it equals the current one. */
	public synchronized void setSelection(ControllerBase source,
			ChangeSet cs) {

		if (!selection.equals(cs))
			applySelection(source, cs, false, state.getOption(
					DisplayState.REFS_SELECTED));
	}

	/**
	 * Marks every node and edge in two passes, then undims the neighbourhood of each chosen item
	 * when highlightRefs is set. Example: choosing node A with one edge from A to B dims
	 * everything, then undims A, that edge and B.
	 */
	private void applySelection(ControllerBase source, ChangeSet cs,
			boolean preview, boolean highlightRefs) {

		Set affected = new HashSet();

        NodeCursor nc = getNewGraph().nodeCursor();
		while (nc.hasNext()) {
			ElementalNode node = (ElementalNode)nc.next();
			if (applyToNode(node, cs, highlightRefs, preview) && highlightRefs)
				collectEdges(affected, node);
		}

        EdgeIterator ei = getNewGraph().edgeIterator();
		while (ei.hasNext()) {
			InferredEdge edge = (InferredEdge)ei.next();
			if (applyToNode(edge, cs, highlightRefs, preview) && highlightRefs)
				collectEndpoints(affected, edge);
		}

		// items connected to the selection are not dimmed
		if (affected.size() > 0) {
			for (ElementalItem affectedItem : (Set<ElementalItem>)affected)
				affectedItem.getDisplayFlags().setDimmed(false);
		}

		// Only a committed selection is stored; a preview leaves it as it was.
		if (!preview)
			selection = cs;

		super.refreshAll();

        state.notifyChanged(new SelectionEvent(source,
                this, preview));
	}

	private boolean applyToNode(ElementalItem item, ChangeSet cs,
			boolean refSelected, boolean mouseover) {
		// Dimming applies only when reference highlighting is on and something is chosen, so an
		// empty set undims every item.
		item.getDisplayFlags().setDimmed(
				refSelected && cs.size() > 0);
		boolean contains = cs.contains(item);
		// A mouseover preview leaves selected flags alone.
		if (!mouseover)
			item.getDisplayFlags().setSelected(contains);
		return contains;
	}

	private void collectEdges(Set set, Node n) {
		set.add(n);
		// Both dir values are walked, so edges from getEdges(0) and getEdges(1) are both
		// collected.
		for (byte dir = 0; dir < 2; dir++) {
            EdgeIterator ei = n.getEdges(dir);
			while (ei.hasNext())
				collectEndpoints(set, ei.next());
		}
	}

	private void collectEndpoints(Set set, GraphEdge ge) {
		set.add(ge);
		set.add(ge.source);
		set.add(ge.target);
	}

	public ChangeSet getSelection() {
		return new ChangeSet(selection);
	}
}
