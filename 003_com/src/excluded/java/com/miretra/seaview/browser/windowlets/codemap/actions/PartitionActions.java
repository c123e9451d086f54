/*
 * Builds the set of canvas actions for the partition diagram. Each handler is created once in the
 * constructor and takes its labelled action from the viewer. A handler either flips a display
 * setting on the canvas's UiFactory or builds a layering operation. Toggles that only affect
 * drawing call repaint, while those that change what is shown refresh the canvas and then rebuild
 * the diagram model, or relayout in the case of tightness. Pin, unpin and unpin-all set their
 * enabled state from the selection or from the diagram's cells, and all three build a SetFlagOp:
 * true for pin, false for the two unpin handlers.
 */
package com.miretra.seaview.browser.windowlets.codemap.actions;

import com.miretra.foundation.layering.AbstractLayer;
import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.LayeringElement;
import com.miretra.foundation.layering.operations.SetFlagOp;
import com.miretra.foundation.layering.runtime.LSRCell;
import com.miretra.seaview.browser.RegionalController;
import com.miretra.widgets.actions.BoundAction;
import com.miretra.widgets.actions.UiFactory;
import com.miretra.widgets.layering.actions.CanvasActions;
import com.miretra.widgets.layering.actions.DiagramPanel;
import com.miretra.widgets.layering.actions.LayeringCanvas;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Action;

public class PartitionActions extends CanvasActions
{
    /**
     * Every handler field is assigned exactly once in the constructor, so each action object is
     * shared by every caller that reads these fields.
     */
    public final RegionalController browser;
    public final CanvasActions.ActionHandler showOverridesAction;
    public final CanvasActions.ActionHandler showViolationsAction;
    public final CanvasActions.ActionHandler showDependenciesAction;
    public final CanvasActions.ActionHandler makeTighterAction;
    public final CanvasActions.ActionHandler hideDependenciesAction;
    public final CanvasActions.ActionHandler showSelectedDependenciesAction;
    public final CanvasActions.ActionHandler showMouseoverDependenciesAction;
    public final CanvasActions.ActionHandler pinAction;
    public final CanvasActions.ActionHandler unpinAction;
    public final CanvasActions.ActionHandler showClosureAction;
    public final CanvasActions.ActionHandler selectAllPartitionsAction;
    public final CanvasActions.ActionHandler unpinAllAction;
    
    public PartitionActions(final RegionalController browser, final LayeringCanvas layeringCanvas, final DiagramPanel diagramPanel, final UiFactory uiFactory) {
        super(layeringCanvas, diagramPanel, uiFactory);
        this.browser = browser;
        // Handlers are inner classes that read the inherited viewer and canvas, so they are
        // created only after super(...) has run, which Java guarantees here.
        this.selectAllPartitionsAction = new SelectAllPartitionsAction();
        this.showOverridesAction = new ShowOverridesAction();
        this.showViolationsAction = new ShowViolationsAction();
        this.showDependenciesAction = new ShowDependenciesAction();
        this.hideDependenciesAction = new HideDependenciesAction();
        this.showSelectedDependenciesAction = new ShowSelectedDependenciesAction();
        this.showMouseoverDependenciesAction = new ShowMouseoverDependenciesAction();
        this.showClosureAction = new ShowClosureAction();
        this.makeTighterAction = new MakeTighterAction();
        this.pinAction = new PinAction();
        this.unpinAction = new UnpinAction();
        this.unpinAllAction = new UnpinAllAction();
    }
    
    /**
     * Toggles whether overrides are drawn and only repaints, with no canvas refresh or model
     * rebuild.
     */
    public class ShowOverridesAction extends CanvasActions.ActionHandler
    {
        public ShowOverridesAction() {
            super(PartitionActions.this.viewer.createAction("Show overrides"));
        }
        
        @Override
        public void handle(final Action action) {
            PartitionActions.this.canvas.getUiFactory().setShowOverrides(!PartitionActions.this.canvas.getUiFactory().isShowOverrides());
            PartitionActions.this.canvas.repaint();
        }
    }
    
    /**
     * Same toggle-and-repaint pattern as the overrides handler, applied to the violations setting.
     */
    public class ShowViolationsAction extends CanvasActions.ActionHandler
    {
        public ShowViolationsAction() {
            super(PartitionActions.this.viewer.createAction("Show violations"));
        }
        
        @Override
        public void handle(final Action action) {
            PartitionActions.this.canvas.getUiFactory().setShowViolations(!PartitionActions.this.canvas.getUiFactory().isShowViolations());
            PartitionActions.this.canvas.repaint();
        }
    }
    
    /**
     * Sets dependency mode 1. This handler, HideDependenciesAction (0) and
     * ShowSelectedDependenciesAction (2) all write the same single setting, so the last one chosen
     * replaces the others rather than combining with them.
     */
    public class ShowDependenciesAction extends CanvasActions.ActionHandler
    {
        public ShowDependenciesAction() {
            super(PartitionActions.this.viewer.createAction("Show dependencies"));
        }
        
        @Override
        public void handle(final Action action) {
            PartitionActions.this.canvas.getUiFactory().setDependencyMode(1);
            // The canvas is refreshed before the diagram model is rebuilt from it, the same order
            // every dependency handler uses.
            PartitionActions.this.canvas.refresh(true);
            PartitionActions.this.diagramModel.rebuild(PartitionActions.this.canvas);
        }
    }
    
    /**
     * Toggles tight layout. Unlike the dependency handlers, it asks the context to relayout
     * instead of rebuilding the diagram model.
     */
    public class MakeTighterAction extends CanvasActions.ActionHandler
    {
        public MakeTighterAction() {
            super(PartitionActions.this.viewer.createAction("Make tighter"));
        }
        
        @Override
        public void handle(final Action action) {
            PartitionActions.this.canvas.getUiFactory().setTight(!PartitionActions.this.canvas.getUiFactory().isTight());
            PartitionActions.this.canvas.refresh(true);
            PartitionActions.this.context.relayout();
        }
    }
    
    /**
     * Writes mode 0, the value the other two dependency handlers overwrite with 1 or 2.
     */
    public class HideDependenciesAction extends CanvasActions.ActionHandler
    {
        public HideDependenciesAction() {
            super(PartitionActions.this.viewer.createAction("Hide dependencies"));
        }
        
        @Override
        public void handle(final Action action) {
            PartitionActions.this.canvas.getUiFactory().setDependencyMode(0);
            PartitionActions.this.canvas.refresh(true);
            PartitionActions.this.diagramModel.rebuild(PartitionActions.this.canvas);
        }
    }
    
    public class ShowSelectedDependenciesAction extends CanvasActions.ActionHandler
    {
        public ShowSelectedDependenciesAction() {
            super(PartitionActions.this.viewer.createAction("Show dependencies on selected"));
        }
        
        @Override
        public void handle(final Action action) {
            PartitionActions.this.canvas.getUiFactory().setDependencyMode(2);
            PartitionActions.this.canvas.refresh(true);
            PartitionActions.this.diagramModel.rebuild(PartitionActions.this.canvas);
        }
    }
    
    /**
     * Flips a boolean kept apart from the dependency mode value, so toggling it leaves the chosen
     * mode as it is.
     */
    public class ShowMouseoverDependenciesAction extends CanvasActions.ActionHandler
    {
        public ShowMouseoverDependenciesAction() {
            super(PartitionActions.this.viewer.createAction("Show dependencies on mouseover"));
        }
        
        @Override
        public void handle(final Action action) {
            PartitionActions.this.canvas.getUiFactory().setShowOnMouseover(!PartitionActions.this.canvas.getUiFactory().isShowOnMouseover());
            PartitionActions.this.canvas.refresh(true);
            PartitionActions.this.diagramModel.rebuild(PartitionActions.this.canvas);
        }
    }
    
    /**
     * Flips the closure flag on each use, then refreshes and rebuilds like the mouseover toggle.
     */
    public class ShowClosureAction extends CanvasActions.ActionHandler
    {
        public ShowClosureAction() {
            super(PartitionActions.this.viewer.createAction("Show closure of selected items"));
        }
        
        @Override
        public void handle(final Action action) {
            PartitionActions.this.canvas.getUiFactory().setShowClosure(!PartitionActions.this.canvas.getUiFactory().isShowClosure());
            PartitionActions.this.canvas.refresh(true);
            PartitionActions.this.diagramModel.rebuild(PartitionActions.this.canvas);
        }
    }
    
    public class PinAction extends CanvasActions.OperationActionHandler
    {
        public PinAction() {
            super(PartitionActions.this.viewer.createAction("Pin"));
        }
        
        @Override
        public void onSelectionChanged(final LayeringElement[] array) {
            // Becomes true as soon as one selected LSRCell needs pinning. That is either an
            // unpinned non-pattern cell, or an expanded name-pattern cell with a subgrid whose
            // getCells(false) list holds such a cell. Pinned non-pattern cells and elements of
            // other types add nothing, and a null array leaves the action disabled. Example:
            // selecting a pinned leaf and an expanded pattern with one unpinned leaf inside
            // enables Pin through the second element.
            boolean b = false;
            // The !b test ends the scan at the first element that qualifies.
            for (int i = 0; !b && array != null && i < array.length; ++i) {
                if (array[i] instanceof LSRCell) {
                    final LSRCell lsrCell = (LSRCell)array[i];
                    if (lsrCell.isNamePattern() || lsrCell.isPinned()) {
                        if (lsrCell.isNamePattern() && lsrCell.isExpanded() && lsrCell.hasSubGrid()) {
                            final Iterator<Cell> iterator = lsrCell.getSubGrid().getCells(false).iterator();
                            while (iterator.hasNext() && !b) {
                                final Cell cell = iterator.next();
                                if (!cell.isNamePattern() && !cell.isPinned()) {
                                    b = true;
                                }
                            }
                        }
                    }
                    else {
                        b = true;
                    }
                }
            }
            this.setActionEnabled(PartitionActions.this.canvas.getDiagram() != null && b);
        }
        
        @Override
        protected AbstractLayer buildOperation() {
            // The whole current selection is passed, not only the cells the enablement check
            // found.
            return new SetFlagOp(PartitionActions.this.canvas.getSelection(), true);
        }
    }
    
    public class UnpinAction extends CanvasActions.OperationActionHandler
    {
        public UnpinAction() {
            this(PartitionActions.this.viewer.createAction("Unpin"));
        }
        
        /**
         * Lets a caller supply its own bound action while keeping the same enablement rule and
         * operation.
         */
        public UnpinAction(final BoundAction boundAction) {
            super(boundAction);
        }
        
        @Override
        public void onSelectionChanged(final LayeringElement[] array) {
            // Mirror of the Pin check: true once a selected non-pattern cell is pinned, or once an
            // expanded name-pattern cell's subgrid holds a pinned non-pattern cell.
            boolean b = false;
            for (int i = 0; !b && array != null && i < array.length; ++i) {
                if (array[i] instanceof LSRCell) {
                    final LSRCell lsrCell = (LSRCell)array[i];
                    if (lsrCell.isNamePattern() || !lsrCell.isPinned()) {
                        if (lsrCell.isNamePattern() && lsrCell.isExpanded() && lsrCell.hasSubGrid()) {
                            final Iterator<Cell> iterator = lsrCell.getSubGrid().getCells(false).iterator();
                            while (iterator.hasNext() && !b) {
                                final Cell cell = iterator.next();
                                if (!cell.isNamePattern() && cell.isPinned()) {
                                    b = true;
                                }
                            }
                        }
                    }
                    else {
                        b = true;
                    }
                }
            }
            this.setActionEnabled(PartitionActions.this.canvas.getDiagram() != null && b);
        }
        
        @Override
        protected AbstractLayer buildOperation() {
            // Passing false here, against true in PinAction, is the only difference in the
            // operation built.
            return new SetFlagOp(PartitionActions.this.canvas.getSelection(), false);
        }
    }
    
    public class UnpinAllAction extends CanvasActions.OperationActionHandler
    {
        public UnpinAllAction() {
            super(PartitionActions.this.viewer.createAction("Unpin all"));
        }
        
        @Override
        public void onSelectionChanged(final LayeringElement[] array) {
            // Ignores the passed selection and scans every cell from getCells(true), stopping at
            // the first pinned non-pattern cell; with no diagram the action stays disabled.
            boolean b = false;
            if (PartitionActions.this.canvas.getDiagram() != null) {
                // The unchecked cast means every cell in this list must be an LSRCell, or the loop
                // throws.
                final Iterator<LSRCell> iterator = (Iterator<LSRCell>)PartitionActions.this.canvas.getDiagram().getCells(true).iterator();
                while (iterator.hasNext()) {
                    final LSRCell lsrCell = iterator.next();
                    if (lsrCell.isNamePattern() || !lsrCell.isPinned()) {
                        continue;
                    }
                    b = true;
                    break;
                }
            }
            this.setActionEnabled(PartitionActions.this.canvas.getDiagram() != null && b);
        }
        
        @Override
        protected AbstractLayer buildOperation() {
            // Assumes a diagram is present, which the enablement check requires. It gathers every
            // pinned non-pattern cell, so the operation clears them all at once whatever the
            // selection is.
            final ArrayList<LSRCell> list = new ArrayList<LSRCell>();
            for (final LSRCell next : (List<LSRCell>)PartitionActions.this.canvas.getDiagram().getCells(true)) {
                if (next.isNamePattern() || !next.isPinned()) {
                    continue;
                }
                list.add(next);
            }
            return new SetFlagOp(list, false);
        }
    }
    
    public class SelectAllPartitionsAction extends CanvasActions.ActionHandler
    {
        public SelectAllPartitionsAction() {
            super(PartitionActions.this.viewer.createAction("Select all partitions", "collab.gif"));
        }
        
        @Override
        protected void onSelectionChanged(final LayeringElement[] array) {
            // Enabled as soon as any name-pattern cell in the cell list has all its ancestors
            // expanded; with no diagram or no such cell it is disabled.
            if (PartitionActions.this.canvas.getDiagram() != null) {
                final Iterator<Cell> iterator = PartitionActions.this.canvas.getDiagram().getCellList().iterator();
                while (iterator.hasNext()) {
                    final Cell next = iterator.next();
                    if (next.isNamePattern() && next.areAncestorsExpanded()) {
                        this.setActionEnabled(true);
                        return;
                    }
                }
            }
            this.setActionEnabled(false);
        }
        
        @Override
        public void handle(final Action action) {
            if (PartitionActions.this.canvas.getDiagram() != null) {
                // Collects every cell that meets the enablement condition, in cell-list order.
                final ArrayList<Cell> list = new ArrayList<Cell>();
                final Iterator<Cell> iterator = PartitionActions.this.canvas.getDiagram().getCellList().iterator();
                while (iterator.hasNext()) {
                    final Cell next = iterator.next();
                    if (next.isNamePattern() && next.areAncestorsExpanded()) {
                        list.add(next);
                    }
                }
                // The cells are copied into a LayeringElement array because select takes an array;
                // the three true flags are passed as they stand.
                final LayeringElement[] array = new LayeringElement[list.size()];
                for (int i = 0; i < array.length; ++i) {
                    array[i] = (LayeringElement)list.get(i);
                }
                PartitionActions.this.canvas.model.select(array, true, true, true);
            }
            // Repaints even when no diagram exists and nothing was selected.
            PartitionActions.this.canvas.repaint();
        }
    }
}
