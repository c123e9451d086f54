/*
 * Defines the diagram's user actions as inner classes of a binding. Each action is built from a
 * labelled, sometimes iconed, handler action obtained from diagramModel and is exposed as a public
 * final field. Display actions extend SelectionAwareAction and override perform to set or flip
 * flags on the canvas's diagram UI factory, then refresh the canvas, view or layout. Editing
 * actions extend OperationAction: updateState enables them from the current selection, and
 * createOperation returns a LayerAction built over the canvas's selected items or the whole
 * diagram. Wrap and unwrap build, validate and execute their own operation, and report problems in
 * a dialog.
 */
package com.miretra.widgets.layering.cells;

import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.Component2;
import com.miretra.foundation.layering.Container2;
import com.miretra.foundation.layering.LayerAction;
import com.miretra.foundation.layering.operations.AppendCellNamesOp;
import com.miretra.foundation.layering.operations.AppendCellNamesRecursiveOp;
import com.miretra.foundation.layering.operations.CellEditor;
import com.miretra.foundation.layering.operations.CellGroupOp;
import com.miretra.foundation.layering.operations.CellGroupOpNoChildren;
import com.miretra.foundation.layering.operations.ClearSelectionOp;
import com.miretra.foundation.layering.operations.CompositeLayerOp;
import com.miretra.foundation.layering.operations.DeleteOp;
import com.miretra.foundation.layering.operations.ExpandCollapseOp;
import com.miretra.foundation.layering.operations.FindCellOp;
import com.miretra.foundation.layering.operations.MergeLabelsOp;
import com.miretra.foundation.layering.operations.ModelCleanupOp;
import com.miretra.foundation.layering.operations.PruneOp;
import com.miretra.foundation.layering.operations.RefreshLayerOp;
import com.miretra.foundation.layering.operations.ResetColorsOp;
import com.miretra.foundation.layering.operations.SelectionOp;
import com.miretra.foundation.layering.operations.UnwrapCellsOp;
import com.miretra.foundation.layering.operations.WrapCellsOp;
import com.miretra.foundation.layering.runtime.LayerNode;
import com.miretra.widgets.actions.ActionFactory;
import com.miretra.widgets.actions.HandlerAction;

import edu.umd.cs.piccolo.util.PAffineTransform;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.List;

import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Field initializers run only after the superclass constructor returns, so every action
 * constructor below sees whatever state DiagramBinding's constructor has set up.
 */
public class LayeringActions extends DiagramBinding {

  public final SelectionAwareAction deleteCellsAction = new DeleteCellsAction();

  /**
   * The fully qualified type is the same nested SelectionAwareAction the neighbouring fields use.
   */
  public final com.miretra.widgets.layering.cells.DiagramBinding.SelectionAwareAction renameCellAction = new RenameCellAction();

  public final SelectionAwareAction deleteOverridesAction = new DeleteOverridesAction();
  public final SelectionAwareAction deleteAllAction = new DeleteAllAction();
  public final SelectionAwareAction deleteContentsAction = new DeleteContentsAction();
  public final SelectionAwareAction appendCellAction = new AppendCellAction();
  public final SelectionAwareAction createOverrideAction = new CreateOverrideAction();
  public final SelectionAwareAction excludeFromDiagramAction = new ExcludeFromDiagramAction();
  public final SelectionAwareAction mergeToParentPatternAction = new MergeToParentPatternAction();
  public final SelectionAwareAction deriveOverrideAction = new DeriveOverrideAction();
  /**
   * Undo and redo enable themselves from the diagram's canUndo and canRedo, not from the selection
   * argument.
   */
  public final SelectionAwareAction undoAction = new UndoAction();
  public final SelectionAwareAction redoAction = new RedoAction();
  public final SelectionAwareAction wrapAction = new WrapAction();
  public final SelectionAwareAction unwrapAction = new UnwrapAction();
  public final SelectionAwareAction showOverridesAction = new ShowOverridesAction();
  public final SelectionAwareAction showViolationsAction = new ShowViolationsAction();
  public final SelectionAwareAction grayOutUnassociatedAction = new GrayOutUnassociatedAction();
  public final SelectionAwareAction showNamesAction = new ShowNamesAction();
  public final SelectionAwareAction showPatternsAction = new ShowPatternsAction();
  public final SelectionAwareAction showPhysicalIconsAction = new ShowPhysicalIconsAction();
  public final SelectionAwareAction showAllDependenciesAction = new ShowAllDependenciesAction();
  public final SelectionAwareAction hideAllDependenciesAction = new HideAllDependenciesAction();
  public final SelectionAwareAction showDependenciesOnSelectedAction = new ShowDependenciesOnSelectedAction();
  public final SelectionAwareAction showDependenciesOnMouseoverAction = new ShowDependenciesOnMouseoverAction();
  public final SelectionAwareAction mergeContentsToPatternAction = new MergeContentsToPatternAction();
  public final SelectionAwareAction expandAction = new ExpandAction();
  public final SelectionAwareAction collapseAction = new CollapseAction();
  public final SelectionAwareAction collapseAllAction = new CollapseAllAction();
  public final SelectionAwareAction showExpandCollapseButtonsAction = new ShowExpandCollapseButtonsAction();
  public final SelectionAwareAction resetCellColorsAction = new ResetCellColorsAction();
  public final SelectionAwareAction compressHorizontalAction = new CompressHorizontalAction();
  public final SelectionAwareAction compressVerticalAction = new CompressVerticalAction();

  /**
   * All three arguments go straight to DiagramBinding; the action fields above are created right
   * after this call.
   */
  public LayeringActions(com.miretra.widgets.layering.cells.DiagramCanvas dvCanvas, com.miretra.widgets.layering.cells.DiagramPanel panel, ActionFactory actionFactory) {
    super(dvCanvas, panel, actionFactory);
  }

  public class ShowOverridesAction extends SelectionAwareAction {
    public ShowOverridesAction() {
      super(diagramModel.createAction("Show overrides"));
    }

    @Override
    public void perform(Action action) {
      // The new show-kinds value is the negation of the factory's show-labels flag, not of
      // show-kinds. Only a repaint follows; the diagram is not rebuilt.
      canvas.getDiagramUIFactory().setShowKinds(!canvas.getDiagramUIFactory().isShowLabels());
      canvas.repaint();
    }
  }

  public class ShowViolationsAction extends SelectionAwareAction {
    public ShowViolationsAction() {
      super(diagramModel.createAction("Show violations"));
    }

    @Override
    public void perform(Action action) {
      // The show-counts value is derived from the legend flag, then the canvas is repainted
      // without rebuilding.
      canvas.getDiagramUIFactory().setShowCounts(!canvas.getDiagramUIFactory().isShowLegend());
      canvas.repaint();
    }
  }

  public class GrayOutUnassociatedAction extends SelectionAwareAction {
    public GrayOutUnassociatedAction() {
      super(diagramModel.createAction("Gray-out unassociated cells"));
    }

    @Override
    public void perform(Action action) {
      // Writes the show-labels flag from the negated borders flag. The canvas then refreshes its
      // selection instead of the whole diagram.
      canvas.getDiagramUIFactory().setShowLabels(!canvas.getDiagramUIFactory().isShowBorders());
      canvas.refreshSelection();
    }
  }


  public class ShowNamesAction extends SelectionAwareAction {
    public ShowNamesAction() {
      super(diagramModel.createAction("Show names"));
    }

    @Override
    public void perform(Action action) {
      // Sets bold unconditionally. ShowPatternsAction sets it to false, so the two actions act as
      // a pair of fixed choices rather than a toggle.
      canvas.getDiagramUIFactory().setBold(true);
      // Shared refresh sequence for these display actions: the canvas rebuilds its diagram first,
      // then diagramUI refreshes the view for that canvas.
      canvas.refreshDiagram(true);
      diagramUI.refreshView(canvas);
    }
  }


  public class ShowPatternsAction extends SelectionAwareAction {
    public ShowPatternsAction() {
      super(diagramModel.createAction("Show patterns"));
    }

    @Override
    public void perform(Action action) {
      // Counterpart of ShowNamesAction: bold is forced off, whatever its current value.
      canvas.getDiagramUIFactory().setBold(false);
      canvas.refreshDiagram(true);
      diagramUI.refreshView(canvas);
    }
  }


  public class ShowPhysicalIconsAction extends SelectionAwareAction {
    public ShowPhysicalIconsAction() {
      super(diagramModel.createAction("Show icons where cells map to physical containers"));
    }

    @Override
    public void perform(Action action) {
      // A true toggle, because the flag is read and written through the same isShowAll/setShowAll
      // pair.
      canvas.getDiagramUIFactory().setShowAll(!canvas.getDiagramUIFactory().isShowAll());
      canvas.refreshDiagram(true);
      diagramUI.refreshView(canvas);
    }
  }


  public class ShowAllDependenciesAction extends SelectionAwareAction {
    public ShowAllDependenciesAction() {
      super(diagramModel.createAction("Show all dependencies"));
    }

    @Override
    public void perform(Action action) {
      // Max length is one shared setting with three fixed values across three actions: 0 here is
      // hide all, 1 is show all and 2 is on selected. Choosing one replaces whichever was set
      // before.
      canvas.getDiagramUIFactory().setMaxLength(1);
      canvas.refreshDiagram(true);
      diagramUI.refreshView(canvas);
    }
  }


  public class ShowExpandCollapseButtonsAction extends SelectionAwareAction {
    public ShowExpandCollapseButtonsAction() {
      super(diagramModel.createAction("Show expand/collapse buttons"));
    }

    @Override
    public void perform(Action action) {
      // The legend flag is written from the negated kinds flag, then the diagram and view are
      // refreshed.
      canvas.getDiagramUIFactory().setShowLegend(!canvas.getDiagramUIFactory().isShowKinds());
      canvas.refreshDiagram(true);
      diagramUI.refreshView(canvas);
    }
  }


  public class HideAllDependenciesAction extends SelectionAwareAction {
    public HideAllDependenciesAction() {
      super(diagramModel.createAction("Hide all dependencies"));
    }

    @Override
    public void perform(Action action) {
      // Writes 0 into the shared max-length setting that the show-all and on-selected actions set
      // to 1 and 2.
      canvas.getDiagramUIFactory().setMaxLength(0);
      canvas.refreshDiagram(true);
      diagramUI.refreshView(canvas);
    }
  }


  public class ShowDependenciesOnSelectedAction extends SelectionAwareAction {
    public ShowDependenciesOnSelectedAction() {
      super(diagramModel.createAction("Show dependencies on selected"));
    }

    @Override
    public void perform(Action action) {
      // Writes 2 into the shared max-length setting.
      canvas.getDiagramUIFactory().setMaxLength(2);
      canvas.refreshDiagram(true);
      diagramUI.refreshView(canvas);
    }
  }


  public class ShowDependenciesOnMouseoverAction extends SelectionAwareAction {
    public ShowDependenciesOnMouseoverAction() {
      super(diagramModel.createAction("Show dependencies on mouseover"));
    }

    @Override
    public void perform(Action action) {
      // The totals flag is written from the negated case flag; the usual diagram and view refresh
      // follows.
      canvas.getDiagramUIFactory().setShowTotals(!canvas.getDiagramUIFactory().isShowCase());
      canvas.refreshDiagram(true);
      diagramUI.refreshView(canvas);
    }
  }


  /**
   * Undo and redo enable themselves from the diagram's history, ignoring the selection argument.
   */
  public class UndoAction extends OperationAction {
    public UndoAction() {
      super(diagramModel.createAction("Undo", "undo.gif"));
    }

    @Override
    public void updateState(Component2[] selection) {
      boolean state = false;
      Container2 model = canvas.getDiagram();
      // With no diagram loaded, state stays false and canUndo is never called.
      if (model != null)
        state = model.canUndo();

      setActionEnabled(state);
    }

    @Override
    protected com.miretra.foundation.layering.LayerAction createOperation() {

      // The operation covers the whole current diagram, not the selection.
      return new ModelCleanupOp(canvas.getDiagram());

    }

  }


  public class RedoAction extends OperationAction {
    public RedoAction() {
      super(diagramModel.createAction("Redo", "redo.gif"));
    }

    @Override
    public void updateState(Component2[] selection) {
      boolean state = false;
      Container2 model = canvas.getDiagram();
      // Same null guard as undo: no diagram means the action is disabled.
      if (model != null)
        state = model.canRedo();

      setActionEnabled(state);
    }

    @Override
    protected com.miretra.foundation.layering.LayerAction createOperation() {

      // Like undo, the operation is built over the whole diagram, independent of the selection.
      return new RefreshLayerOp(canvas.getDiagram());

    }

  }


  public class CreateOverrideAction extends SelectionAwareAction {
    public CreateOverrideAction() {
      super(diagramModel.createAction("Create override", "override-add.gif"));
    }

    @Override
    public void updateState(Component2[] selection) {

      boolean state = false;

      // Reads the single selection from the canvas model instead of the selection array passed in.
      Component2 selectedComp = canvas.getModel().getSelection();

      if (selectedComp instanceof CellNode)
        state = true;


      // Enabled only when a diagram exists and the model's selection is a CellNode.
      setActionEnabled(canvas.getDiagram() != null && state);

    }

    @Override
    public void perform(Action action) {

      Component2 selectedComp = canvas.getModel().getSelection();

      // No operation object is built here. A CellNode selection only switches the canvas model
      // into multi-select mode.
      if (selectedComp instanceof CellNode)
        canvas.getModel().setMultiSelect(true);
    }

  }


  /**
   * Base for DeleteCellsAction and DeleteOverridesAction. They use the HandlerAction constructor
   * to supply their own label and icon, and override both updateState and createOperation.
   */
  public class DeleteAllAction extends OperationAction {
    public DeleteAllAction() {
      super(diagramModel.createAction("Delete all", "delete.gif"));
    }

    public DeleteAllAction(HandlerAction action) {
      super(action);
    }

    @Override
    public void updateState(Component2[] selection) {
      boolean state = false;


      // An empty or null selection disables the action. Otherwise one derived override anywhere
      // disables it. Example: [cell, derived override] gives false, while [cell, non-derived
      // override] gives true.
      if (selection != null && selection.length > 0) {
        state = true;
        for (int i = 0; i < selection.length; i++) {
          if (selection[i] instanceof com.miretra.foundation.layering.runtime.CellOverride &&
                  ((com.miretra.foundation.layering.runtime.CellOverride) selection[i]).isDerived()) {
            state = false;
            break;
          }
        }
      }

      setActionEnabled(canvas.getDiagram() != null && state);
    }

    @Override
    protected com.miretra.foundation.layering.LayerAction createOperation() {
      // DeleteOp receives the canvas's current selected items, which may differ from the array
      // updateState was given.
      return new DeleteOp(canvas.getSelectedItems2());
    }
  }


  public class DeleteCellsAction extends DeleteAllAction {

    public DeleteCellsAction() {
      super(diagramModel.createAction("Delete cell(s)", "cell-delete.gif"));
    }

    @Override
    public void updateState(Component2[] selection) {
      boolean state = false;


      // At least one LayerNode enables the action, and other selected items do not block it.
      // Example: [override, LayerNode] is enabled, and [override] alone is not.
      for (int i = 0; selection != null && i < selection.length; i++) {
        if (selection[i] instanceof LayerNode) {
          state = true;
          break;
        }
      }

      setActionEnabled(canvas.getDiagram() != null && state);
    }

    @Override
    protected com.miretra.foundation.layering.LayerAction createOperation() {
      // Overrides the inherited DeleteOp with a CellGroupOp over the same selected items.
      return new CellGroupOp(canvas.getSelectedItems2());
    }
  }


  public class CompressHorizontalAction extends SelectionAwareAction {
    public CompressHorizontalAction() {
      super(diagramModel.createAction("Compress horizontal (crop names)"));
    }

    @Override
    public void perform(Action action) {
      // The show-value flag is written from the negated truncated flag. The diagram refresh is
      // followed by a layout refresh through controller, not by a view refresh.
      canvas.getDiagramUIFactory().setShowValue(!canvas.getDiagramUIFactory().isTruncated());
      canvas.refreshDiagram(true);
      controller.refreshLayout();
    }

  }


  public class CompressVerticalAction extends SelectionAwareAction {
    public CompressVerticalAction() {
      super(diagramModel.createAction("Compress vertical"));
    }

    @Override
    public void perform(Action action) {
      // The show-name flag is written from the negated show-long flag, then the diagram is rebuilt
      // and the layout refreshed.
      canvas.getDiagramUIFactory().setShowName(!canvas.getDiagramUIFactory().isShowLong());
      canvas.refreshDiagram(true);
      controller.refreshLayout();
    }

  }


  public class ResetCellColorsAction extends OperationAction {
    public ResetCellColorsAction() {
      super(diagramModel.createAction("Reset cell colors"));
    }

    @Override
    protected void updateState(Component2[] selection) {
      boolean state = false;

      // One Cell anywhere in the selection is enough to enable the reset.
      for (int i = 0; selection != null && i < selection.length; i++) {
        if (selection[i] instanceof Cell) {
          state = true;
          break;
        }
      }

      setActionEnabled(canvas.getDiagram() != null && state);
    }

    @Override
    protected com.miretra.foundation.layering.LayerAction createOperation() {
      // The reset operation is given the canvas's selected items at execution time.
      return new ResetColorsOp(canvas.getSelectedItems2());
    }
  }


  /**
   * Merge contents to pattern action.
   */
  public class MergeContentsToPatternAction extends ExcludeFromDiagramAction {

    /**
     * Inherits updateState, so its enablement is decided by this class's isApplicable, which
     * replaces the parent's rules without calling them.
     */
    public MergeContentsToPatternAction() {
      super(diagramModel.createAction("Merge contents to pattern"));

    }


    @Override
    protected boolean isApplicable(Component2[] selection) {

      boolean state = false;

      // Applicable only for a non-empty selection with no override and no Cell that is valid2 or
      // lacks a grid. Unlike the parent, excluded layer nodes are not rejected here.
      if (selection != null && selection.length > 0) {

        state = true;

        for (int i = 0; i < selection.length; i++) {

          // One override anywhere makes the whole selection ineligible, so the method returns
          // immediately.
          if (selection[i] instanceof com.miretra.foundation.layering.runtime.CellOverride)
            return false;

          if (selection[i] instanceof Cell &&
                  (((Cell) selection[i]).isValid2() || !((Cell) selection[i]).hasGrid())) {
            return false;
          }
        }


      }
      return state;
    }

    @Override
    protected com.miretra.foundation.layering.LayerAction createOperation() {
      // Uses the recursive variant of the name-appending operation that ExcludeFromDiagramAction
      // uses.
      return new AppendCellNamesRecursiveOp(canvas.getSelectedItems2());
    }
  }


  public class MergeToParentPatternAction extends ExcludeFromDiagramAction {
    public MergeToParentPatternAction() {
      super(diagramModel.createAction("Merge to parent pattern"));
    }

    @Override
    protected boolean isApplicable(Component2[] selection) {
      // Starts from the parent's exclude rules and only narrows them.
      boolean state = super.isApplicable(selection);

      // The parent returns true only for a non-null, non-empty selection, so the loop below can
      // index the array safely.
      if (state) {
        for (int i = 0; i < selection.length; i++) {
          // A layer node with no parent cell has no pattern to merge into. One such node disables
          // the action.
          if (selection[i] instanceof LayerNode &&
                  ((LayerNode) selection[i]).getParentCell() == null)
            return false;
        }
      }

      return state;
    }

    @Override
    protected com.miretra.foundation.layering.LayerAction createOperation() {
      // Overrides the inherited AppendCellNamesOp with a label merge over the selected items.
      return new MergeLabelsOp(canvas.getSelectedItems2());
    }
  }


  public class DeleteOverridesAction extends DeleteAllAction {
    public DeleteOverridesAction() {
      super(diagramModel.createAction("Delete override(s)", "override-delete.gif"));
    }

    @Override
    public void updateState(Component2[] selection) {
      boolean state = false;

      // Enabled when at least one override is non-derived, the opposite test to DeleteAllAction's
      // derived check. Example: [derived, non-derived] is enabled.
      for (int i = 0; selection != null && i < selection.length; i++) {
        if (selection[i] instanceof com.miretra.foundation.layering.runtime.CellOverride &&
                !((com.miretra.foundation.layering.runtime.CellOverride) selection[i]).isDerived()) {
          state = true;
          break;
        }
      }

      setActionEnabled(canvas.getDiagram() != null && state);

    }

    @Override
    protected com.miretra.foundation.layering.LayerAction createOperation() {
      // Uses the no-children group operation in place of the inherited DeleteOp.
      return new CellGroupOpNoChildren(canvas.getSelectedItems2());
    }
  }


  public class DeriveOverrideAction extends OperationAction {
    public DeriveOverrideAction() {
      super(diagramModel.createAction("Derive override", "override-add.gif"));
    }

    @Override
    public void updateState(Component2[] selection) {
      boolean state = false;

      // There is no early exit, but state is never reset to false, so any derived override enables
      // the action.
      for (int i = 0; selection != null && i < selection.length; i++) {
        if (selection[i] instanceof com.miretra.foundation.layering.runtime.CellOverride &&
                ((com.miretra.foundation.layering.runtime.CellOverride) selection[i]).isDerived())
          state = true;
      }

      setActionEnabled(canvas.getDiagram() != null && state);
    }

    @Override
    protected com.miretra.foundation.layering.LayerAction createOperation() {
      // A composite operation built over the canvas's selected items.
      return new CompositeLayerOp(canvas.getSelectedItems2());
    }
  }


  /**
   * Base for the two merge actions. The HandlerAction constructor lets them supply their own
   * labels, and updateState routes through the overridable isApplicable.
   */
  public class ExcludeFromDiagramAction extends OperationAction {
    public ExcludeFromDiagramAction() {
      this(diagramModel.createAction("Exclude from diagram"));
    }

    public ExcludeFromDiagramAction(HandlerAction action) {
      super(action);
    }

    /**
     * Applicable only for a non-empty selection containing no override, no excluded layer node and
     * no valid2 Cell. Example: [invalid Cell, non-excluded LayerNode] returns true.
     */
    protected boolean isApplicable(Component2[] selection) {
      boolean state = false;

      if (selection != null && selection.length > 0) {

        state = true;

        for (int i = 0; i < selection.length; i++) {

          if (selection[i] instanceof com.miretra.foundation.layering.runtime.CellOverride)
            return false;

          if (selection[i] instanceof LayerNode && ((LayerNode) selection[i]).isExcluded())
            return false;

          if (selection[i] instanceof Cell &&
                  (((Cell) selection[i]).isValid2())) {
            return false;
          }
        }


      }
      return state;
    }

    @Override
    public void updateState(Component2[] selection) {
      // Subclasses change enablement by overriding isApplicable alone. The diagram check always
      // applies on top of it.
      setActionEnabled(canvas.getDiagram() != null && isApplicable(selection));
    }

    @Override
    protected com.miretra.foundation.layering.LayerAction createOperation() {
      return new AppendCellNamesOp(canvas.getSelectedItems2());
    }
  }


  /**
   * Enabled only for a non-empty selection without overrides in which every LayerNode is excluded.
   * Items of other types do not block it. Example: [excluded node, cell] is enabled, and [excluded
   * node, non-excluded node] is not.
   */
  public class DeleteContentsAction extends OperationAction {
    public DeleteContentsAction() {
      super(diagramModel.createAction("Delete contents", "delete.gif"));
    }

    @Override
    public void updateState(Component2[] selection) {
      boolean state = false;

      if (selection != null && selection.length > 0) {

        state = true;

        for (int i = 0; i < selection.length; i++) {

          if (selection[i] instanceof com.miretra.foundation.layering.runtime.CellOverride) {
            state = false;
            break;
          }

          if (selection[i] instanceof LayerNode && ! ((LayerNode) selection[i]).isExcluded()) {
            state = false;
            break;
          }
        }
      }

      setActionEnabled(canvas.getDiagram() != null && state);
    }

    @Override
    protected com.miretra.foundation.layering.LayerAction createOperation() {
      // A prune operation over the canvas's currently selected items.
      return new PruneOp(canvas.getSelectedItems2());
    }

  }


  /**
   * Action that creates a new Cell.
   */
  public class AppendCellAction extends OperationAction {
    /**
     * Keeps OperationAction's updateState, so none of the selection checks used elsewhere in this
     * class apply here.
     */
    public AppendCellAction() {
      super(diagramModel.createAction("Append cell", "cell-new.gif"));
    }

    @Override
    protected LayerAction createOperation() {
      // Built over the whole diagram rather than the selection.
      return new FindCellOp(canvas.getDiagram());
    }
  }


  /**
   * Wrap action.
   */
  public class WrapAction extends SelectionAwareAction {
    public WrapAction() {
      super(diagramModel.createAction("Wrap selected", "wrap.gif"));
    }

    @Override
    public void updateState(Component2[] selection) {
      // Any non-empty selection enables wrapping. Whether those cells can actually be wrapped is
      // checked in perform.
      boolean state = false;

      if (selection != null && selection.length > 0)
        state = true;

      setActionEnabled(canvas.getDiagram() != null && state);
    }

    @Override
    public void perform(Action action) {

      LayerAction op = null;

      // If the operation's constructor throws, its message is shown, op stays null and nothing
      // runs.
      try {
        op = new WrapCellsOp(canvas.getSelectedItems2());
      } catch (Exception e) {
        JOptionPane.showMessageDialog(canvas, e.getMessage(), "Wrap ...", JOptionPane.INFORMATION_MESSAGE);
      }

      if (op != null) {
        // test that cells marked for wrap can be wrapped.
        String message = ((WrapCellsOp) op).validateCells();

        // A null message means validation passed. The operation then runs directly on the
        // diagram's model rather than through an OperationAction.
        if (message == null)
          canvas.getDiagram().getModel3().execute(op);
        else
          JOptionPane.showMessageDialog(canvas, message, "Wrap ...", JOptionPane.INFORMATION_MESSAGE);

      }
    }
  }


  /**
   * Unwrap action.
   */
  public class UnwrapAction extends SelectionAwareAction {

    public UnwrapAction() {
      super(diagramModel.createAction("Unwrap selected", "unwrap.gif"));
    }

    @Override
    public void updateState(Component2[] selection) {
      boolean state = false;

      // Like wrap, any non-empty selection enables the action, and the real check waits until
      // perform.
      if (selection != null && selection.length > 0)
        state = true;

      setActionEnabled(canvas.getDiagram() != null && state);
    }

    @Override
    public void perform(Action action) {

      LayerAction op = null;

      // A constructor failure is reported in a dialog and leaves op null, so nothing is executed.
      try {
        op = new UnwrapCellsOp(canvas.getSelectedItems2());
      } catch (Exception e) {
        JOptionPane.showMessageDialog(canvas, e.getMessage(), "Unwrap ...", JOptionPane.INFORMATION_MESSAGE);
      }

      if (op != null) {
        // test that the selected cells can be unwrapped.
        String message = ((UnwrapCellsOp) op).checkUnwrappable();

        // Executes only when checkUnwrappable returns null; any other value is shown to the user
        // instead.
        if (message == null)
          canvas.getDiagram().getModel3().execute(op);
        else
          JOptionPane.showMessageDialog(canvas, message, "Unwrap ...", JOptionPane.INFORMATION_MESSAGE);

      }
    }
  }


  /**
   * Action that expands the selected cells.
   */
  public class ExpandAction extends OperationAction {
    public ExpandAction() {
      super(diagramModel.createAction("Expand", "expand.gif"));
    }

    /**
     * Enabled when at least one selected Cell reports the expand label as its mode. Unlike most
     * actions here, the diagram check is not part of this decision.
     */
    @Override
    protected void updateState(Component2[] selection) {
      boolean state = false;

      String mode;

      for (int i = 0; selection != null && i < selection.length; i++) {


        if (selection[i] instanceof Cell && !state) {
          // The mode is computed per cell with a null second argument. The first Cell that matches
          // ends the scan.
          mode = ExpandCollapseOp.expandCollapseMode((Cell) selection[i], null);

          state = mode.equals(ExpandCollapseOp.expandLabel);

          if (state)
            break;
        }
      }

      setActionEnabled(state);

    }

    @Override
    protected LayerAction createOperation() {
      // The operation takes the canvas's selected items, not the array checked above.
      return new SelectionOp(canvas.getSelectedItems2());
    }
  }


  public class CollapseAction extends OperationAction {
    public CollapseAction() {
      super(diagramModel.createAction("Collapse", "collapse.gif"));
    }

    @Override
    protected void updateState(Component2[] selection) {
      boolean state = false;

      String mode;

      // Mirrors ExpandAction, but compares each Cell's mode against the collapse label.
      for (int i = 0; selection != null && i < selection.length; i++) {

        if (selection[i] instanceof Cell && !state) {

          mode = ExpandCollapseOp.expandCollapseMode((Cell) selection[i], null);

          state = mode.equals(ExpandCollapseOp.collapseLabel);

          if (state)
            break;
        }
      }

      setActionEnabled(state);
    }

    @Override
    protected LayerAction createOperation() {
      // The same operation type CollapseAllAction uses, fed only the selected items.
      return new ClearSelectionOp(canvas.getSelectedItems2());
    }
  }


  /**
   * Action that collapses the selected cells, or all cells when nothing is selected.
   */
  public class CollapseAllAction extends OperationAction {

    public CollapseAllAction() {
      super(diagramModel.createAction("Collapse all", "collapseall1.gif"));
    }

    @Override
    protected LayerAction createOperation() {

      // With a null or empty selection, the list falls back to every cell in the diagram. Example:
      // with nothing selected, the operation covers getAllCells().
      List cells = canvas.getSelectedItems2();

      if (cells == null || cells.size() <= 0)
        cells = canvas.getDiagram().getAllCells();

      // Differs from CollapseAction only in the list it passes, so one operation class serves both
      // cases.
      return new ClearSelectionOp(cells);
    }
  }

  /**
   * Rename cell action.
   */
  public class RenameCellAction extends OperationAction {

    public RenameCellAction() {
      super(diagramModel.createAction("Rename Cell", "rename.gif"));
      // The char 'R' widens to its int code, which is boxed as the mnemonic key.
      this.getAction().putValue(Action.MNEMONIC_KEY, new Integer('R'));

    }


    @Override
    public void updateState(Component2[] selection) {
      boolean state = false;

      // Renaming needs exactly one selected item, and it must be a LayerNode. Two nodes or one
      // override leave the action disabled.
      if (selection != null && selection.length == 1 && selection[0] instanceof LayerNode)
        state = true;

      setActionEnabled(canvas.getDiagram() != null && state);
    }

    @Override
    protected com.miretra.foundation.layering.LayerAction createOperation() {
      // Depends on updateState having required a single LayerNode selection; any other first item
      // would fail the cast.
      LayerNode node = (LayerNode) canvas.getSelectedItems2().get(0);

      // The canvas item for the node supplies the on-canvas bounds where the editor is placed.
      AbstractCellNode anode = canvas.model.findItemFor(node);

      PAffineTransform transform = canvas.getCamera().getViewTransform();

      // Copies the item's bounds into an integer Rectangle so it can be shifted in place.
      Rectangle rect = new Rectangle(anode.getBounds().getBounds());
      // Only the view translation is applied, truncated to int, and scale is ignored. Example:
      // bounds at (100,40) with translation (-30,10) move to (70,50).
      rect.translate((int) transform.getTranslateX(), (int) transform.getTranslateY());

      Point point = new Point(rect.x, rect.y);

      // The point becomes screen coordinates, while rect stays in the canvas component's
      // coordinates. The editor receives both.
      SwingUtilities.convertPointToScreen(point, canvas.getComponent());

      // The editor also receives the factory's show-value flag and the canvas itself.
      return new CellEditor(canvas.getComponent(), canvas.getDiagram(), node,
              point, rect,
              canvas.getDiagramUIFactory().isShowValue(),
              canvas);

    }
  }


}
