package com.miretra.seaview.browser.windowlets.codemap;

import com.miretra.foundation.codemap.LevelizedStructureMap;
import com.miretra.foundation.codemap.actions.CollapseNodesAction;
import com.miretra.foundation.codemap.actions.ExpandNodesAction;
import com.miretra.foundation.codemap.actions.RevealBaseAction;
import com.miretra.foundation.layering.LayeringCell;
import com.miretra.foundation.layering.operations.ExpandCollapseOp;
import com.miretra.foundation.layering.runtime.LayeringRuntime2;
import com.miretra.widgets.layering.actions.CellNode;
import com.miretra.widgets.layering.actions.CommandDispatcher;

import java.util.ArrayList;
import java.util.List;

/**
 * Routes diagram click commands to codemap expand, collapse and reveal actions, each run through
 * an editor.
 */
class ClickHandler extends CommandDispatcher {

    final CodemapDiagramViewerWindowlet windowlet;

    public ClickHandler(CodemapDiagramViewerWindowlet windowlet) {
        super(windowlet.renderer, false, true);
        this.windowlet = windowlet;
    }

    /**
     * Applies command to collapse nodes to the model, using the specified node
     * as the target
     */
    @Override
    protected void applyEdgeCommand(CellNode eNode, boolean done) {
        // A single node is wrapped in a one-element list so that edge and list collapse share one
        // path.
        List<LayeringCell> selectedLayers = new ArrayList<LayeringCell>();
        selectedLayers.add(eNode.getLayer());
        applyListCommand(selectedLayers, done);

    }

    /**
     * Applies command to collapse nodes to the model, using the specified list
     * of layers as the target
     */
    @Override
    protected void applyListCommand(List<LayeringCell> layers, boolean done) {

        //apply edit operation to node
        CollapseNodesAction action = new CollapseNodesAction(layers, done);
        // The editor comes from the action's own runtime, not from the windowlet.
        action.getRowSource().getModel().update(action);
    }

    /**
     * Applies command to expand the specified node
     */
    @Override
    protected void applyEdgeExpand(CellNode eNode, boolean done) {

        ExpandNodesAction action = new ExpandNodesAction(eNode.getLayer(),
                done);
        action.getRowSource().getModel().update(action);

    }

    /**
     * Applies command to reveal the base items of the specified node
     */
    @Override
    protected void expandFromPhysical(CellNode eNode, boolean done) {

        // Unlike the other commands, this one takes its runtime from the codemap view. That
        // runtime must be a LayeringRuntime2.
        RevealBaseAction action = new RevealBaseAction(
                (LayeringRuntime2) windowlet.codemapView
                        .getDiagram(), eNode.getLayer(),
                ((LevelizedStructureMap) windowlet.codemapView.getDiagram().getModel()).layering, done);
        action.getRowSource().getModel().update(action);

    }

    /**
     * Applies command to expand the specified list of nodes
     */
    @Override
    protected void applyListExpand(List<LayeringCell> nodes, boolean done) {

        ExpandCollapseOp action = new ExpandNodesAction(nodes, done);
        action.getRowSource().getModel().update(action);

    }

}
