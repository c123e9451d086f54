/*
 * Defines the layering editor's actions as inner handlers, each created once in a public field of
 * this class. Each handler decides its enabled state in onSelectionChanged from the selected
 * elements and, mostly, whether the canvas holds a diagram. Operation-based handlers supply an
 * operation through buildOperation, while the others act directly in handle. Wrap and Unwrap build
 * their operation themselves, report a constructor exception or a validate() message in a dialog,
 * and execute only when validate returns null. Display toggles change a UiFactory setting and then
 * refresh the canvas and notify diagramModel, or simply repaint or reset nodes.
 */
package com.miretra.widgets.layering.actions;

import com.miretra.foundation.layering.AbstractLayer;
import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.Grid;
import com.miretra.foundation.layering.LayeringElement;
import com.miretra.foundation.layering.operations.AppendCellNamesOp;
import com.miretra.foundation.layering.operations.AppendCellOp;
import com.miretra.foundation.layering.operations.BulkColorOp;
import com.miretra.foundation.layering.operations.CellLabelJoinOp;
import com.miretra.foundation.layering.operations.CellSetOp;
import com.miretra.foundation.layering.operations.ClearSelectionOp;
import com.miretra.foundation.layering.operations.CompositeOp;
import com.miretra.foundation.layering.operations.DeleteOperation;
import com.miretra.foundation.layering.operations.DiagramSetOp;
import com.miretra.foundation.layering.operations.ExpandCollapseOp;
import com.miretra.foundation.layering.operations.ExpandOp;
import com.miretra.foundation.layering.operations.FlushOperation;
import com.miretra.foundation.layering.operations.MarkOperation;
import com.miretra.foundation.layering.operations.MergeTextOp;
import com.miretra.foundation.layering.operations.ResetOperation;
import com.miretra.foundation.layering.operations.UnwrapOp;
import com.miretra.foundation.layering.operations.WrapCellsOp;
import com.miretra.foundation.layering.runtime.DependencyLink;
import com.miretra.foundation.layering.runtime.LSRCell;
import com.miretra.widgets.actions.BoundAction;
import com.miretra.widgets.actions.UiFactory;

import java.util.List;

import javax.swing.Action;
import javax.swing.JOptionPane;

/**
 * Actions used during layering editor operations.
 *
 */
public class LayeringActions extends CanvasActions {

  /**
   * Field initializers run after super(...) returns, so whatever the CanvasActions constructor
   * sets up is visible when each handler's constructor calls viewer.createAction.
   */
  public final ActionHandler deleteCellsAction = new DeleteCellsAction();
  public final ActionHandler deleteOverridesAction = new DeleteOverridesAction();
  public final ActionHandler deleteAllSelectedAction = new DeleteAllSelectedAction();
  public final ActionHandler deleteContentsAction = new DeleteContentsAction();
  public final ActionHandler appendCellAction = new AppendCellAction();
  public final ActionHandler createOverrideAction = new CreateOverrideAction();
  public final ActionHandler excludeAction = new ExcludeAction();
  public final ActionHandler mergeToParentPatternAction = new MergeToParentPatternAction();
  public final ActionHandler deriveOverrideAction = new DeriveOverrideAction();
  public final ActionHandler undoAction = new UndoAction();
  public final ActionHandler redoAction = new RedoAction();
  public final ActionHandler wrapAction = new WrapAction();
  public final ActionHandler unwrapAction = new UnwrapAction();
  public final ActionHandler showOverridesAction = new ShowOverridesAction();
  public final ActionHandler showViolationsAction = new ShowViolationsAction();
  public final ActionHandler grayOutAction = new GrayOutAction();
  public final ActionHandler showNamesAction = new ShowNamesAction();
  public final ActionHandler showPatternsAction = new ShowPatternsAction();
  public final ActionHandler showDependenciesAction = new ShowDependenciesAction();
  /**
   * The three dependency handlers each set one fixed mode value on the same setter rather than
   * toggling it.
   */
  public final ActionHandler hideDependenciesAction = new HideDependenciesAction();
  public final ActionHandler showSelectedDependenciesAction = new ShowSelectedDependenciesAction();
  public final ActionHandler showMouseoverDependenciesAction = new ShowMouseoverDependenciesAction();
  public final ActionHandler mergeToPatternAction = new MergeToPatternAction();
  public final ActionHandler expandAction = new ExpandAction();
  public final ActionHandler collapseAction = new CollapseAction();
  public final ActionHandler collapseAllAction = new CollapseAllAction();
  public final ActionHandler showExpandCollapseAction = new ShowExpandCollapseAction();
  public final ActionHandler resetColorsAction = new ResetColorsAction();

  /**
   * Basic constructor.
   */
  public LayeringActions(LayeringCanvas canvas, DiagramPanel viewer, UiFactory factory) {
    super(canvas, viewer, factory);
  }

  public class UnwrapAction extends ActionHandler {

    public UnwrapAction() {
      super(viewer.createAction("Unwrap selected"));
    }

    @Override
    public void onSelectionChanged(LayeringElement[] selection) {
      // Enabled for any non-empty selection while a diagram is loaded; whether the elements can be
      // unwrapped is left to validate at invocation.
      boolean hasSelection = (selection != null && selection.length > 0);
      setActionEnabled(canvas.getDiagram() != null && (hasSelection));
    }

    @Override
    public void handle(Action act) {
      UnwrapOp op = null;

      // A constructor failure shows its message and leaves op null, so the validate and execute
      // steps below are skipped.
      try {
        op = new UnwrapOp(canvas.getSelection());
      } catch (Exception ex) {
        JOptionPane.showMessageDialog(canvas, ex.getMessage(), "Unwrap ...",
                                      JOptionPane.INFORMATION_MESSAGE);
      }

      if (op != null) {
        // validate returns null when the operation may proceed and otherwise a message for the
        // user; only a null result sends the operation to the diagram's model for execution.
        String err = op.validate();

        if (err == null) {
          canvas.getDiagram().getModel2().execute(op);
        } else {
          JOptionPane.showMessageDialog(canvas, err, "Unwrap ...",
                                        JOptionPane.INFORMATION_MESSAGE);
        }
      }
    }
  }

  public class WrapAction extends ActionHandler {

    public WrapAction() {
      super(viewer.createAction("Wrap selected"));
    }

    @Override
    public void onSelectionChanged(LayeringElement[] selection) {
      boolean hasSelection = (selection != null && selection.length > 0);
      setActionEnabled(canvas.getDiagram() != null && (hasSelection));
    }

    @Override
    public void handle(Action act) {
      // Follows the same construct, validate and execute sequence as UnwrapAction, with Wrap
      // titles in its dialogs.
      WrapCellsOp op = null;

      try {
        op = new WrapCellsOp(canvas.getSelection());
      } catch (Exception ex) {
        JOptionPane.showMessageDialog(canvas, ex.getMessage(), "Wrap ...",
                                      JOptionPane.INFORMATION_MESSAGE);
      }

      if (op != null) {
        String err = op.validate();

        if (err == null) {
          canvas.getDiagram().getModel2().execute(op);
        } else {
          JOptionPane.showMessageDialog(canvas, err, "Wrap ...",
                                        JOptionPane.INFORMATION_MESSAGE);
        }
      }
    }
  }

  public class CreateOverrideAction extends ActionHandler {

    public CreateOverrideAction() {
      super(viewer.createAction("Create override"));
    }

    @Override
    public void onSelectionChanged(LayeringElement[] selection) {
      // Ignores the selection array passed in and looks at the canvas model's current selected
      // item, enabling only when it is a UnitNode.
      boolean onLabel = canvas.getModel3().getSelected() instanceof UnitNode;
      setActionEnabled(canvas.getDiagram() != null && onLabel);
    }

    @Override
    public void handle(Action act) {
      // The type is checked again at invocation, so a stale enabled state does nothing; this turns
      // selection on rather than running an operation.
      if (canvas.getModel3().getSelected() instanceof UnitNode) {
        canvas.getModel3().setSelectionEnabled(true);
      }
    }
  }

  /**
   * Inherits ExcludeAction's onSelectionChanged but replaces both the applicability rule and the
   * operation it builds.
   */
  public class MergeToPatternAction extends ExcludeAction {

    public MergeToPatternAction() {
      super(viewer.createAction("Merge contents to pattern"));
    }

    @Override
    protected boolean isApplicable(LayeringElement[] selection) {

      // Applicable only for a non-empty selection with no DependencyLink in which every Cell is
      // invalid and has a sub-grid; for example, one valid cell with a sub-grid disables the
      // action. A null or empty selection gives false.
      boolean applicable = false;

      if (selection != null && selection.length > 0) {

        applicable = true;

        for (int i = 0; i < selection.length; i++) {

          if (selection[i] instanceof DependencyLink) {
            applicable = false;
            break;
          }

          if (selection[i] instanceof Cell && (((Cell) selection[i]).isValid() || !((Cell) selection[i]).hasSubGrid())) {
            applicable = false;
            break;
          }
        }
      }

      return applicable;
    }

    @Override
    protected AbstractLayer buildOperation() {
      return new CellLabelJoinOp(canvas.getSelection());
    }
  }

  public class MergeToParentPatternAction extends ExcludeAction {

    public MergeToParentPatternAction() {
      super(viewer.createAction("Merge to parent pattern"));
    }

    @Override
    protected boolean isApplicable(LayeringElement[] selection) {

      // Starts from ExcludeAction's rules, so an empty selection never reaches the loop, and then
      // also rejects any LSRCell whose parent cell is null.
      boolean applicable = super.isApplicable(selection);

      if (applicable) {
        for (int i = 0; i < selection.length; i++) {
          if (selection[i] instanceof LSRCell && ((LSRCell) selection[i]).getParentCell() == null) {
            applicable = false;
            break;
          }
        }
      }

      return applicable;
    }

    @Override
    protected AbstractLayer buildOperation() {
      return new MergeTextOp(canvas.getSelection());
    }
  }

  /**
   * Base for both merge actions; they keep this onSelectionChanged, which calls whichever
   * isApplicable the subclass defines.
   */
  public class ExcludeAction extends OperationActionHandler {

    public ExcludeAction() {
      this(viewer.createAction("Exclude selected"));
    }

    /**
     * Lets subclasses supply their own bound action and label.
     */
    public ExcludeAction(BoundAction action) {
      super(action);
    }

    protected boolean isApplicable(LayeringElement[] selection) {
      boolean applicable = false;

      // Requires a non-empty selection in which no element is a DependencyLink, an LSRCell with a
      // sub-grid or a valid Cell; the first element failing a test ends the scan.
      if (selection != null && selection.length > 0) {
        applicable = true;
        for (int i = 0; i < selection.length; i++) {
          if (selection[i] instanceof DependencyLink) {
            applicable = false;
            break;
          }

          if (selection[i] instanceof LSRCell) {
            if (((LSRCell) selection[i]).hasSubGrid()) {
              applicable = false;
              break;
            }
          }

          if (selection[i] instanceof Cell && ((Cell) selection[i]).isValid()) {
            applicable = false;
            break;
          }
        }
      }

      return applicable;
    }

    @Override
    public void onSelectionChanged(LayeringElement[] selection) {
      setActionEnabled(canvas.getDiagram() != null && isApplicable(selection));
    }

    @Override
    protected AbstractLayer buildOperation() {
      return new AppendCellNamesOp(canvas.getSelection());
    }
  }

  public class AppendCellAction extends OperationActionHandler {

    public AppendCellAction() {
      super(viewer.createAction("Append cell (Insert)", "cell-new.gif"));
    }

    /**
     * Builds from the whole diagram rather than the selection; this class has no
     * onSelectionChanged override of its own.
     */
    @Override
    protected AbstractLayer buildOperation() {
      return new AppendCellOp(canvas.getDiagram());
    }
  }

  public class DeleteContentsAction extends OperationActionHandler {

    public DeleteContentsAction() {
      super(viewer.createAction("Delete contents"));
    }

    @Override
    public void onSelectionChanged(LayeringElement[] selection) {
      // Enabled for a non-empty, link-free selection in which every LSRCell has a sub-grid;
      // elements of other kinds do not affect the outcome.
      boolean enable = false;
      if (selection != null && selection.length > 0) {
        enable = true;
        for (int i = 0; i < selection.length; i++) {
          if (selection[i] instanceof DependencyLink) {
            enable = false;
            break;
          }

          if (selection[i] instanceof LSRCell) {
            if (!((LSRCell) selection[i]).hasSubGrid()) {
              enable = false;
              break;
            }
          }
        }
      }

      setActionEnabled(canvas.getDiagram() != null && enable);
    }

    @Override
    protected AbstractLayer buildOperation() {
      return new ExpandOp(canvas.getSelection());
    }
  }

  public class DeriveOverrideAction extends OperationActionHandler {

    public DeriveOverrideAction() {
      super(viewer.createAction("Derive override"));
    }

    @Override
    public void onSelectionChanged(LayeringElement[] selection) {
      boolean enable = false;
      // Enabled when any selected link is synthetic; the loop runs to the end, but one match is
      // enough, and the null test in the loop condition covers a null array.
      for (int i = 0; selection != null && i < selection.length; i++) {
        if (selection[i] instanceof DependencyLink && ((DependencyLink) selection[i]).isSynthetic()) {
          enable = true;
        }
      }

      setActionEnabled(canvas.getDiagram() != null && (enable));
    }

    @Override
    protected AbstractLayer buildOperation() {
      return new CompositeOp(canvas.getSelection());
    }
  }

  public class DeleteOverridesAction extends DeleteAllSelectedAction {

    public DeleteOverridesAction() {
      super(viewer.createAction("Delete selected overrides"));
    }

    @Override
    public void onSelectionChanged(LayeringElement[] selection) {
      // The reverse of DeriveOverrideAction: enabled when any selected link is not synthetic. The
      // label comes in through DeleteAllSelectedAction's BoundAction constructor, and both hooks
      // are replaced here.
      boolean enable = false;
      for (int i = 0; selection != null && i < selection.length; i++) {
        if (selection[i] instanceof DependencyLink && !((DependencyLink) selection[i]).isSynthetic()) {
          enable = true;
          break;
        }
      }

      setActionEnabled(canvas.getDiagram() != null && (enable));
    }

    @Override
    protected AbstractLayer buildOperation() {
      return new CellSetOp(canvas.getSelection());
    }
  }

  public class DeleteCellsAction extends DeleteAllSelectedAction {

    public DeleteCellsAction() {
      super(viewer.createAction("Delete selected cells"));
    }

    @Override
    public void onSelectionChanged(LayeringElement[] selection) {
      // Enabled as soon as one selected element is an LSRCell, whatever else is selected.
      boolean enable = false;
      for (int i = 0; selection != null && i < selection.length; i++) {
        if (selection[i] instanceof LSRCell) {
          enable = true;
          break;
        }
      }

      setActionEnabled(canvas.getDiagram() != null && (enable));
    }

    @Override
    protected AbstractLayer buildOperation() {
      return new DiagramSetOp(canvas.getSelection());
    }
  }

  public class DeleteAllSelectedAction extends OperationActionHandler {

    public DeleteAllSelectedAction() {
      super(viewer.createAction("Delete all selected (Delete)", "cell-delete.gif"));
    }

    public DeleteAllSelectedAction(BoundAction action) {
      super(action);
    }

    @Override
    public void onSelectionChanged(LayeringElement[] selection) {
      // Enabled for any non-empty selection unless it contains a synthetic link; a cell selected
      // together with a synthetic link disables it.
      boolean enable = false;
      if (selection != null && selection.length > 0) {
        enable = true;
        for (int i = 0; i < selection.length; i++) {
          if (selection[i] instanceof DependencyLink && ((DependencyLink) selection[i]).isSynthetic()) {
            enable = false;
            break;
          }
        }
      }

      setActionEnabled(canvas.getDiagram() != null && (enable));
    }

    @Override
    protected AbstractLayer buildOperation() {
      return new DeleteOperation(canvas.getSelection());
    }
  }

  public class UndoAction extends OperationActionHandler {

    public UndoAction() {
      super(viewer.createAction("Undo (Ctrl+Z)", "undo.gif"));
    }

    @Override
    public void onSelectionChanged(LayeringElement[] selection) {
      // Ignores the selection; the state follows the diagram's undo history and stays disabled
      // while no diagram is loaded.
      boolean enable = false;
      Grid diagram = canvas.getDiagram();
      if (diagram != null) {
        enable = diagram.canUndo();
      }
      setActionEnabled(enable);
    }

    @Override
    protected AbstractLayer buildOperation() {
      return new FlushOperation(canvas.getDiagram());
    }
  }

  public class RedoAction extends OperationActionHandler {

    public RedoAction() {
      super(viewer.createAction("Redo (Ctrl+Y)", "redo.gif"));
    }

    @Override
    public void onSelectionChanged(LayeringElement[] selection) {
      // Same pattern as UndoAction, reading canRedo instead.
      boolean enable = false;
      Grid diagram = canvas.getDiagram();
      if (diagram != null) {
        enable = diagram.canRedo();
      }
      setActionEnabled(enable);
    }

    @Override
    protected AbstractLayer buildOperation() {
      return new ResetOperation(canvas.getDiagram());
    }
  }

  public class ShowMouseoverDependenciesAction extends ActionHandler {

    public ShowMouseoverDependenciesAction() {
      super(viewer.createAction("Show dependencies on mouseover"));
    }

    @Override
    public void handle(Action act) {
      // Flips the mouseover flag. refresh(true) redraws the canvas, and notifyChanged lets
      // diagramModel's listeners pick up the new display setting.
      canvas.getUiFactory().setMouseoverDependencies(
              !canvas.getUiFactory().isMouseoverDependencies());
      canvas.refresh(true);
      diagramModel.notifyChanged(canvas);
    }
  }

  public class ShowSelectedDependenciesAction extends ActionHandler {

    public ShowSelectedDependenciesAction() {
      super(viewer.createAction("Show dependencies on selected"));
    }

    @Override
    public void handle(Action act) {
      // Sets mode 2; Show dependencies and Hide dependencies use 1 and 0 on the same setter, so
      // repeating this action leaves the mode unchanged.
      canvas.getUiFactory().setDependencyMode(2);
      canvas.refresh(true);
      diagramModel.notifyChanged(canvas);
    }
  }

  public class HideDependenciesAction extends ActionHandler {

    public HideDependenciesAction() {
      super(viewer.createAction("Hide dependencies"));
    }

    @Override
    public void handle(Action act) {
      canvas.getUiFactory().setDependencyMode(0);
      canvas.refresh(true);
      diagramModel.notifyChanged(canvas);
    }
  }

  public class ShowExpandCollapseAction extends ActionHandler {

    public ShowExpandCollapseAction() {
      super(viewer.createAction("Show expand/collapse buttons"));
    }

    @Override
    public void handle(Action act) {
      canvas.getUiFactory().setExpandCollapseVisible(
              !canvas.getUiFactory().isExpandCollapseVisible());
      canvas.refresh(true);
      diagramModel.notifyChanged(canvas);
    }
  }

  public class ShowDependenciesAction extends ActionHandler {

    public ShowDependenciesAction() {
      super(viewer.createAction("Show dependencies"));
    }

    @Override
    public void handle(Action act) {
      canvas.getUiFactory().setDependencyMode(1);
      canvas.refresh(true);
      diagramModel.notifyChanged(canvas);
    }
  }

  public class ShowPatternsAction extends ActionHandler {

    public ShowPatternsAction() {
      super(viewer.createAction("Show patterns"));
    }

    @Override
    public void handle(Action act) {
      // Names and patterns share one UiFactory flag: this action sets it to false and Show names
      // sets it to true.
      canvas.getUiFactory().setShowNames(false);
      canvas.refresh(true);
      diagramModel.notifyChanged(canvas);
    }
  }

  public class ShowNamesAction extends ActionHandler {

    public ShowNamesAction() {
      super(viewer.createAction("Show names"));
    }

    @Override
    public void handle(Action act) {
      canvas.getUiFactory().setShowNames(true);
      canvas.refresh(true);
      diagramModel.notifyChanged(canvas);
    }
  }

  public class GrayOutAction extends ActionHandler {

    public GrayOutAction() {
      super(viewer.createAction("Gray-out unassociated cells"));
    }

    @Override
    public void handle(Action act) {
      canvas.getUiFactory().setGrayOut(!canvas.getUiFactory().isGrayOut());
      // Rebuilds the canvas nodes through resetNodes instead of refresh, and does not notify
      // diagramModel.
      canvas.resetNodes();
    }
  }

  public class ShowViolationsAction extends ActionHandler {

    public ShowViolationsAction() {
      super(viewer.createAction("Show violations"));
    }

    @Override
    public void handle(Action act) {
      canvas.getUiFactory().setShowViolations(!canvas.getUiFactory().isShowViolations());
      // Only repaints; there is no relayout and no model notification, unlike the dependency
      // toggles.
      canvas.repaint();
    }
  }

  public class ShowOverridesAction extends ActionHandler {

    public ShowOverridesAction() {
      super(viewer.createAction("Show overrides"));
    }

    @Override
    public void handle(Action act) {
      // Same repaint-only toggle as ShowViolationsAction, on the overrides flag.
      canvas.getUiFactory().setShowOverrides(!canvas.getUiFactory().isShowOverrides());
      canvas.repaint();
    }
  }

  public class ResetColorsAction extends OperationActionHandler {

    public ResetColorsAction() {
      super(viewer.createAction("Reset cell colors"));
    }

    @Override
    protected void onSelectionChanged(LayeringElement[] selection) {
      // Enabled when at least one selected element is a Cell.
      boolean enable = false;
      for (int i = 0; selection != null && i < selection.length; i++) {
        if (selection[i] instanceof Cell) {
          enable = true;
          break;
        }
      }

      setActionEnabled(canvas.getDiagram() != null && (enable));
    }

    @Override
    protected AbstractLayer buildOperation() {
      return new BulkColorOp(canvas.getSelection());
    }
  }

  public class ExpandAction extends OperationActionHandler {

    public ExpandAction() {
      super(viewer.createAction("Expand"));
    }

    @Override
    protected void onSelectionChanged(LayeringElement[] selection) {
      // Enabled when some selected Cell is described as EXPAND; the first match stops the scan.
      // Unlike most handlers, it does not check for a diagram here. describe must return non-null
      // for any Cell, since equals is called on its result.
      boolean available = false;
      for (int i = 0; selection != null && i < selection.length; i++) {
        if (selection[i] instanceof Cell && !available) {
          available = ExpandCollapseOp.describe((Cell) selection[i], null).equals(ExpandCollapseOp.EXPAND);
          if (available) {
            break;
          }
        }
      }

      setActionEnabled(available);
    }

    @Override
    protected AbstractLayer buildOperation() {
      return new MarkOperation(canvas.getSelection());
    }
  }

  public class CollapseAction extends OperationActionHandler {

    public CollapseAction() {
      super(viewer.createAction("Collapse"));
    }

    @Override
    protected void onSelectionChanged(LayeringElement[] selection) {
      // Mirrors ExpandAction, matching the COLLAPSE description instead.
      boolean available = false;
      for (int i = 0; selection != null && i < selection.length; i++) {
        if (selection[i] instanceof Cell && !available) {
          available = ExpandCollapseOp.describe((Cell) selection[i], null).equals(ExpandCollapseOp.COLLAPSE);
          if (available) {
            break;
          }
        }
      }

      setActionEnabled(available);
    }

    @Override
    protected AbstractLayer buildOperation() {
      return new ClearSelectionOp(canvas.getSelection());
    }
  }

  public class CollapseAllAction extends OperationActionHandler {

    public CollapseAllAction() {
      super(viewer.createAction("Collapse all", "collapseall1.gif"));
    }

    /**
     * Collapses the selection, or every cell of the diagram when nothing is selected.
     */
    @Override
    protected AbstractLayer buildOperation() {
      List coll = canvas.getSelection();

      // A null or empty selection falls back to every cell read from canvas.getDiagram(), so this
      // path needs a diagram to be loaded.
      if (coll != null && coll.size() > 0) {
        return new ClearSelectionOp(coll);
      } else {
        return new ClearSelectionOp(canvas.getDiagram().getCells());
      }
    }
  }
}
