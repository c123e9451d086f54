package com.miretra.foundation.codemap.actions;

import com.miretra.foundation.codemap.LevelizedStructureMap;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.layering.LayeringCell;
import com.miretra.foundation.layering.runtime.LayerMarker;
import com.miretra.foundation.layering.runtime.RuntimeNode;
import com.miretra.foundation.restructuring.actions.NodeCollector;
import com.miretra.foundation.restructuring.tangle.TangleMetrics;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Marks the nodes of the source cells as affected and turns off auto grouping;
 * optionally collapses all collapsible cells.
 */
public class GroupAction extends CodeMapAction {

    // apply to all?
    private final boolean applyToAll;

    // nodes of the source cells
    private final HashMap<HiNode, HiNode> nodes = new HashMap<>();

    // should we select the root node if there is nothing to group?
    private final boolean selectRoot;

    /**
     * Cells in source are flattened into nodes: group cells contribute all nodes NodeCollector
     * gathers, other cells their own node; markers that are not cells are skipped.
     */
    public GroupAction(TangleMetrics context, LevelizedStructureMap view, boolean all, boolean selectRoot,
                       List<LayerMarker> source) {
        super(context, view);
        this.applyToAll = all;
        this.selectRoot = selectRoot;

        if (source != null) {
            for (int i = 0; i < source.size(); i++) {
                LayerMarker t = source.get(i);
                if (t instanceof LayeringCell) {
                    LayeringCell c = (LayeringCell) t;

                    if (c.hasLiteralPattern()) {
                        // The map is keyed by node, so a node reached through two cells is stored
                        // once.
                        NodeCollector.collectInto(c, nodes);
                    } else {
                        if (c.getPattern().getModel() != null) {
                            nodes.put(c.getPattern().getModel(), c.getPattern().getModel());
                        }
                    }
                }
            }
        }
    }

    @Override
    public boolean isStructural() {
        return false;
    }

    @Override
    public boolean isModifying() {
        return true;
    }

    @Override
    public boolean isUndoable() {
        return false;
    }

    @Override
    public String getLabel() {

        // Auto grouping is switched off on every run, before any early branch.
        codeMap.setAutoGroup(false);

        if (nodes.isEmpty()) {
            // With no source nodes, selectRoot picks a focus node instead of leaving the selection
            // empty.
            if (selectRoot) {
                // special case - select root
                HiNode root = context.getView().getRoot();
                // Descends through single-child chains so a lone wrapper is skipped; a root with
                // no children stays as is.
                while (root.getChildCount() == 1)
                    root = root.getChildNodes().get(0);
                getCells().add(root);

                new ShowNodeAction(root, codeMap.getGrid(), false, true, codeMap.layering).getLabel();
            }
        } else {
            getCells().addAll(nodes.values());
        }

        // if applying to all
        if (applyToAll) {

            // collapse all collapsible cells
            // collapsible: an expanded cell with a sub-grid, as ExpandCollapseOp.describe offers Collapse
            Iterator<LayeringCell> iter = codeMap.getGrid().collectCells(true).iterator();
            while (iter.hasNext()) {
                LayeringCell cell = iter.next();
                if (cell.isExpanded() && cell.hasSubGrid())
                    cell.setExpanded(false);
            }
        }


        return null;
    }


}
