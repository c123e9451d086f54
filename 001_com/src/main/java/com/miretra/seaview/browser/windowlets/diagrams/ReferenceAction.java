/*
 * Two methods share one rule. updateEnabled turns the action on for an array holding exactly one
 * cell of a loaded diagram. performAction checks the diagram's live selection again before copying
 * that cell's qualified name as plain text.
 */
package com.miretra.seaview.browser.windowlets.diagrams;

import com.miretra.foundation.layering.LayeringCell;
import com.miretra.foundation.layering.LayeringItem;
import com.miretra.widgets.actions.ButtonAction;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.util.List;

import javax.swing.Action;

/**
 * Copies the reference of the selected cell, its qualified name within the diagram, to the
 * clipboard. Enabled for a single selected cell.
 */
class ReferenceAction extends ButtonAction {

  final DiagramViewerWindowlet windowlet;

  ReferenceAction(DiagramViewerWindowlet windowlet) {
    super(windowlet.browser.getApplication().getActionFactory().createAction("Copy Reference"));
    this.windowlet = windowlet;
  }

  public void updateEnabled(LayeringItem[] items) {
    // A null array disables the action, as do an unloaded diagram and a single item that is not a
    // cell.
    setActionEnabled(windowlet.diagram.getDiagram() != null && items != null && items.length == 1
        && items[0] instanceof LayeringCell);
  }

  @Override
  public void performAction(Action action) {
    List items = windowlet.diagram.getSelectedItems();
    // The live selection is checked again here, so zero items, several items or a non-cell item
    // copy nothing.
    if (items == null || items.size() != 1 || !(items.get(0) instanceof LayeringCell))
      return;
    String reference = ((LayeringCell) items.get(0)).getQualifiedName();
    StringSelection contents = new StringSelection(reference);
    // StringSelection also implements ClipboardOwner, so it serves as its own clipboard owner.
    Toolkit.getDefaultToolkit().getSystemClipboard().setContents(contents, contents);
  }

}
