/*
 * Rebuilds layered cell structure from a graph hierarchy and then lays it out. run either expands
 * each selected runtime node that has children or, with no selection, builds the hierarchy for the
 * whole model and expands from its root. expandRecursively clears the target cell or model, layers
 * the relevant graph with a feedback finder, and turns each layer into a row of cells. It descends
 * into every cell node when recursive is set. Afterwards violations are cleared for an LSRuntime
 * model, and CellLayout positions the result.
 */
package com.miretra.foundation.layering.operations;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.d.Finders;
import com.miretra.foundation.graph.d.ReversedLayer;
import com.miretra.foundation.graph.d.ReversedLayeredGraph;
import com.miretra.foundation.hiView.HiViewNode;
import com.miretra.foundation.layering.Diagram;
import com.miretra.foundation.layering.EditContext;
import com.miretra.foundation.layering.Row;
import com.miretra.foundation.layering.runtime.CellViewNode;
import com.miretra.foundation.layering.runtime.LSRuntime;
import com.miretra.foundation.layering.runtime.LayeredHierarchyView;
import com.miretra.foundation.layering.runtime.LayeringRuntime2;
import com.miretra.foundation.layering.runtime.RuntimeNode;
import com.miretra.foundation.layering.runtime.WrappedViewNode;
import com.miretra.logging.HeadwayLogger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * <p>Title: ExpandRecursivelyOp</p>
 *
 * <p>Description: This is an Op that does the job of expanding a set of cells,
 * recursively if requested, and then laying out the result</p>
 *
 */
public class ExpandRecursivelyOp extends EditContext {

    private final Graph graph;
    private final LayeringRuntime2 model;
    private final boolean recursive;
    /**
     * A private copy of the selection; a null list leaves it empty, which makes run expand the
     * whole model.
     */
    private final List cells = new ArrayList();

    public ExpandRecursivelyOp(LayeringRuntime2 model, List cells, Graph graph, boolean recursive) {
        this.graph = graph;
        this.model = model;
        this.recursive = recursive;

        if (cells != null)
            this.cells.addAll(cells);
    }

    /**
     * Reported as not undoable, even though the expansion clears existing cell contents before
     * rebuilding them.
     */
    @Override
    public boolean isUndoable() {
        return false;
    }

    @Override
    public boolean isModifiable() {
        return true;
    }

    @Override
    public Diagram getModel() {
        return model;
    }

    @Override
    public String run() {
        try {
            if (cells != null && cells.size() > 0) {
                for (Iterator i = cells.iterator(); i.hasNext();) {
                    Object obj = i.next();
                    // Only RuntimeNode entries with children are expanded. A selection with none
                    // of them changes no structure but still reaches the violation clearing and
                    // layout below.
                    if (obj instanceof RuntimeNode) {
                        RuntimeNode rt = (RuntimeNode) obj;
                        if (rt.hasChildren()) {
                            expandRecursively( new LayeredHierarchyView(graph).buildNodeHierarchy(rt));
                        }
                    }
                }
            }
            else {
                LayeredHierarchyView hs = new LayeredHierarchyView(graph);
                hs.buildHierarchy(model);
                expandRecursively(hs.getView().root);
            }

            if (model.getModel() instanceof LSRuntime)
                ((LSRuntime) model.getModel()).clearViolationsFor(model);

            // Lay out the expanded model
            CellLayout.layout(model, false, new ArrayList());
        }
        catch (Exception inEx) {
            // Any failure is only logged, and run returns null in every case.
            HeadwayLogger.logStackTrace(inEx);
        }

        return null;
    }

    private void expandRecursively(HiViewNode parent) {
        Row row = null;
        CellViewNode child_context = null;

        // A WrappedViewNode is unwrapped to its cell node. Any other node type leaves
        // child_context null, which is treated as the top level and clears the whole model.
        if (parent instanceof CellViewNode)
            child_context = (CellViewNode) parent;
        else if (parent instanceof WrappedViewNode)
            child_context = ((WrappedViewNode) parent).getCellNode();

        // clear the cell but keep its expanded state; at top level clear the model
        if (child_context != null) {
            // The expanded flag is read before clearContents and written back after it, so the
            // cell keeps that state whatever the clear does to it.
            boolean expanded = child_context.getCell().isExpanded();
            child_context.getCell().clearContents();
            child_context.getCell().setExpanded(expanded);
        }
        else
            getModel().clear();

        HiViewNode view_node = null;
        if (child_context != null)
            view_node = child_context.getChildView();

        // When the cell has a child view, that view's graph is layered; otherwise the graph of the
        // node passed in is used.
        if (view_node != null)
            parent = view_node;

        Graph g = parent.getGraph(false);
        ReversedLayeredGraph rlg = new ReversedLayeredGraph(g, Finders.createFeedbackFinder());

        for (int i = 0; i < rlg.layerCount(); i++) {
            ReversedLayer rl = rlg.getLayer(i);

            // Each layer gets at most one row, created lazily so that a layer with no cell nodes
            // adds no empty row. For example, a layer holding two cell nodes and one other node
            // yields one row with cells at positions 0 and 1.
            row = null;
            int position = 0;

            for (int j = 0; j < rl.size(); j++) {
                HiViewNode hvn = (HiViewNode) rl.getNode(j).node;

                if (hvn instanceof CellViewNode) {
                    if (row == null) {
                        // Nested rows go to the grid returned by the context cell's getGrid, and
                        // top-level rows go to the model.
                        if (child_context != null)
                            row = child_context.getCell().getGrid().addRow();
                        else
                            row = getModel().addRow();
                    }
                    row.insertCell(position++, ((CellViewNode) hvn).getCell());

                    // Recursion passes the cell node itself, so the next call clears that cell and
                    // builds rows from its child view.
                    if (recursive)
                        expandRecursively(hvn);
                }
            }
        }
    }
}
