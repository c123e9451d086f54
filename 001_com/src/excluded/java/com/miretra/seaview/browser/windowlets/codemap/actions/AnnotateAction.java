package com.miretra.seaview.browser.windowlets.codemap.actions;

import com.miretra.foundation.codemap.actions.BatchRenameAction;
import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.EditContext;
import com.miretra.foundation.layering.LayeringItem;
import com.miretra.widgets.actions.CommandAction;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * 'Annotates' the selected cells of the codemap designer.<br>
 * Asks for the comment text using a dialog. If they cancel, nothing happens.
 * If they enter text, the comment is added.
 * 
 */
class AnnotateAction extends AddNamedItemAction {
  /**
   * Kept as the concrete type so controller, restructuring, browser and canvas are reached without
   * casts.
   */
  final CodemapDiagramEvent owner;

  public AnnotateAction(CodemapDiagramEvent owner) {
    this(owner, owner.toolbar.createAction("Comment", "annotate.gif",
        "Insert a comment associated with the selected item(s) into the action list"));
  }

  public AnnotateAction(CodemapDiagramEvent owner, CommandAction action) {
    super(owner, action, false, false);
    this.owner = owner;
  }

  /**
   * A null or empty selection does not disable the action by itself. Only an inactive controller,
   * no active set, no diagram, or a failing item does.
   */
  @Override
  protected void updateEnabledState(LayeringItem[] selection) {

    // for the action to be active, every selected item must be a cell
    // whose pattern has a view node

    boolean ok = owner.controller.isActiveController()
        && owner.restructuring.hasActiveSet();
    if (ok && selection != null && selection.length > 0) {

      // Stops at the first item that fails; ok then stays false.
      for (int i = 0; ok && i < selection.length; i++) {
        if (selection[i] instanceof Cell) {
          Cell cell = (Cell) selection[i];
          ok = cell.getPattern() != null && cell.getPattern().getViewNode() != null;
        } else
          ok = false; // if any items are not cells, we can't do it
      }
    }

    setActionEnabled(owner.canvas.getDiagram() != null && ok);

  }

  @Override
  protected EditContext createOperation() {

    Object ob = null;

    // The modal input dialog must be opened on the Swing event thread. A call from any other
    // thread throws before the dialog is shown.
    if (!SwingUtilities.isEventDispatchThread())
      throw new RuntimeException("Opps, wrong thread");

    // ask the user what annotation they want

    String s = JOptionPane.showInputDialog(owner.controller.getBrowserController()
        .getApplication().getFrame(), "Text", "Annotate", JOptionPane.INFORMATION_MESSAGE);

    // if cancel, do nothing

    if (s == null)
      return null;

    // Only cancel (null) skips the edit; an empty string is still applied. It uses the canvas
    // selection at the moment it runs.
    return new BatchRenameAction(owner.restructuring, owner.browser.getCodemap(),
        owner.canvas.getSelectedItems(), s);
  }

}
