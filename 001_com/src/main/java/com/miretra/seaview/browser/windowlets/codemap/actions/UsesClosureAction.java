/*
 * Selects the uses closure of the selected cells. Starting from each selected cell, collect
 * follows outbound overrides to targets in the same grid, recursing depth-first and using the
 * closure list itself as the visited set. A cell with no outbound links is followed through the
 * links of the cells in its sub-grid instead. performAction then replaces the selection with the
 * closure and repaints. The action is enabled when at least one selected item is a cell, and
 * UsedByClosureAction overrides collect to walk the reverse direction.
 */
package com.miretra.seaview.browser.windowlets.codemap.actions;

import com.miretra.foundation.layering.LayeringCell;
import com.miretra.foundation.layering.LayeringItem;
import com.miretra.foundation.layering.Override;
import com.miretra.widgets.actions.CommandAction;
import com.miretra.widgets.layering.actions.ViewAction;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Action;
import javax.swing.KeyStroke;

public class UsesClosureAction extends ViewAction {

  private final CodeMapActions owner;

  public UsesClosureAction(CodeMapActions owner) {

    // Delegates to the two-argument constructor, then binds Shift+Alt+Down; subclasses that call
    // the two-argument constructor directly do not get this binding.
    this(owner, owner.toolbar.createAction(
      "Uses closure",
      "select-closure.gif",
      "Select all items within the same scope that the selected item uses, directly or indirectly"));

    getAction().bindAccelerator(
      KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, InputEvent.SHIFT_DOWN_MASK | InputEvent.ALT_DOWN_MASK), 
        owner.diagram);

    }

  public UsesClosureAction(CodeMapActions owner, CommandAction cmd) {

    super(owner, cmd);
    this.owner = owner;

    }

  /**
   * @see com.miretra.widgets.layering.actions.ViewAction#updateEnabledState(com.miretra.foundation.layering.LayeringItem[])
   */
  @java.lang.Override
  protected void updateEnabledState(LayeringItem[] item) {

    boolean ok = false;
    if (item != null && item.length > 0) {
      // The loop stops at the first cell it finds, and ok stays false for a null or empty array.
      for (int um = 0; um < item.length && !ok; um++) {
        if (item[um] instanceof LayeringCell) {
          ok = true;
          }
        }
      }

    setActionEnabled(ok);

    }

  /**
   * @see com.miretra.widgets.layering.actions.ViewAction#perform(javax.swing.Action)
   */
  @java.lang.Override
  public void performAction(Action action) {

    @SuppressWarnings("unchecked")
    List<LayeringItem> items = (List<LayeringItem>) owner.diagram.getSelectedItems();
    // With no selection, the current selection is left untouched and only the repaint below runs.
    if (items != null && items.size() > 0) {
      List<LayeringItem> closure = new ArrayList<LayeringItem>();
      for (Object element : items) {
        // Selected items that are not cells are dropped, so they are not part of the new
        // selection.
        if (element instanceof LayeringCell) {
          // All seeds share one closure list, so a cell reachable from several seeds is added only
          // once.
          collect((LayeringCell)element, closure);
          }
        }
      // The array keeps the order in which cells were first reached: each seed in selection order,
      // followed by its depth-first discoveries.
      LayeringItem[] selection = new LayeringItem[closure.size()];
      for (int i = 0; i < selection.length; i++) {
        selection[i] = closure.get(i);
        }
      owner.diagram.selectItems(selection, true, true, true);
      }

    owner.diagram.repaint();

    }

  protected void collect(LayeringCell cell, List<LayeringItem> closure) {

    // contains is a linear scan of the list; it also stops cycles, for example A uses B uses A
    // adds A, then B, and stops on A.
    if (closure.contains(cell)) return;

    closure.add(cell);

    if (cell.getLinkCount() > 0) { // has outbound overrides
      Iterator<Override> o = cell.linkIterator();
      while (o.hasNext()) {
        Override ov = o.next();
        // Targets in other grids are skipped, keeping the closure within the cell's own scope.
        if (ov.getTarget().getRow().getGrid() == cell.getRow().getGrid()) {
          collect(ov.getTarget(), closure);
          }
        }
      }

    else if (cell.hasSubGrid()) { // otherwise follow the contained cells
      // The sub-grid's cells are not added to the closure themselves; only their same-grid targets
      // are followed.
      for (LayeringCell element : cell.getSubGrid().collectCells(true)) {
        Iterator<Override> o = element.linkIterator();
        while (o.hasNext()) {
          Override ov = o.next();
          if (ov.getTarget().getRow().getGrid() == cell.getRow().getGrid()) {
            collect(ov.getTarget(), closure);
            }
          }
        }
      }

    }

  }
