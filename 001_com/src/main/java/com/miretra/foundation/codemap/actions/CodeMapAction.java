package com.miretra.foundation.codemap.actions;

import com.miretra.foundation.codemap.LevelizedStructureMap;
import com.miretra.foundation.layering.Diagram;
import com.miretra.foundation.layering.LayeringItem;
import com.miretra.foundation.layering.LayeringNode;
import com.miretra.foundation.restructuring.tangle.TangleMetrics;

import java.util.List;

/**
 * Base of the code map actions: not undoable, not modifying and enabled unless overridden; execute
 * returns null on success or a message.
 * <p>On the built layering node: the action runs as {@link #getLabel()} (the node's perform), its
 * affected nodes are the node's cell list ({@link #getCells()}) and its diagram is the row source.</p>
 */
abstract class CodeMapAction extends LayeringNode {

    // restructuring context
    protected final TangleMetrics context;

    // the code map
    protected final LevelizedStructureMap codeMap;

    // set by an action that found nothing to act on
    protected boolean cancelled = false;

    // set by an action whose restructuring was refused, so nothing changed
    protected boolean noOp = false;

    public CodeMapAction(TangleMetrics context, LevelizedStructureMap view) {
        this.context = context;
        this.codeMap = view;
    }

    public boolean isUndoable() {
        return false;
    }

    public boolean isModifying() {
        return false;
    }

    /**
     * An action that does not modify the map is read only.
     */
    @Override
    public boolean isReadOnly() {
        return !isModifying();
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    /**
     * An action is a leaf of the layering tree.
     */
    @Override
    public boolean isLeaf() {
        return true;
    }

    /**
     * Whether the action was cancelled because it found nothing to act on.
     */
    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * Whether the action changed nothing (its restructuring was refused).
     */
    public boolean isNoOp() {
        return noOp;
    }

    /**
     * Whether the view must be refreshed after the action ran.
     */
    public boolean refreshesView() {
        return false;
    }

    /**
     * Whether the map's selection is cleared after the action ran.
     */
    public boolean clearsSelection() {
        return false;
    }

    /**
     * Whether the action changes the structure of the map (not only what is shown).
     */
    public boolean isStructural() {
        return false;
    }

    /**
     * Whether the action works on the current view only.
     */
    public boolean isContextual() {
        return false;
    }

    /**
     * Whether the action may run on the live context sets.
     */
    public boolean canOperateOnLiveSets() {
        return true;
    }

    /**
     * Whether the redo actions are collected after the action ran.
     */
    public boolean harvestsRedoActions() {
        return false;
    }

    /**
     * Whether the restructured nodes must be made visible after the action ran.
     */
    public boolean revealsRestructuredNodes() {
        return false;
    }

    /**
     * Whether the action isolates its nodes.
     */
    public boolean isolatesNodes() {
        return false;
    }

    @Override
    public LayeringItem getParent() {
        return null;
    }

    @Override
    public Diagram getRowSource() {
        return codeMap.getGrid();
    }

    protected void addAllNodes() {

        // The raw List cast adds every cell the diagram collects as affected, a full refresh set.
        getCells().addAll((List) codeMap.getGrid().collectCellsOrValues(true, true, true));

    }

}
