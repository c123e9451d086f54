/*
 * Selects the used-by closure of the selected cells. It reuses UsesClosureAction's enabling and
 * selection logic but overrides collect to walk inbound directives, following each directive's
 * getSource2 end instead of outbound link targets. Shift+Alt+Up is bound on the diagram.
 */
package com.miretra.seaview.browser.windowlets.codemap.actions;

import com.miretra.foundation.layering.LayeringCell;
import com.miretra.foundation.layering.LayeringItem;
import com.miretra.foundation.layering.Override;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.KeyStroke;

public class UsedByClosureAction extends UsesClosureAction {
  
  private final CodeMapActions owner;

  public UsedByClosureAction(CodeMapActions owner) {

    // This goes through the two-argument parent constructor, so only the Shift+Alt+Up binding
    // below is added, not the parent's Shift+Alt+Down.
    super(owner, owner.toolbar.createAction(
        "Used-by closure",
        "select-closure.gif",
        "Select all items within the same scope that the selected item is used by, directly or indirectly"));

      this.owner = owner;

      getAction().bindAccelerator(
        KeyStroke.getKeyStroke(KeyEvent.VK_UP, InputEvent.SHIFT_DOWN_MASK | InputEvent.ALT_DOWN_MASK), 
          owner.diagram);

      }

    
    @java.lang.Override
    protected void collect(LayeringCell cell, List<LayeringItem> closure) {

      // Same cycle guard as the parent: a cell already in the closure is not revisited.
      if (closure.contains(cell)) return;

      // The cell is added before recursing, which lets the guard above end a cycle such as A used
      // by B used by A.
      closure.add(cell);
      
      // A cell with inbound directives of its own is followed only through them; its contents are
      // searched only when it has none.
      if (cell.getDirectiveCount() > 0) { // has inbound overrides
         
        for (int i = 0; i < cell.getDirectiveCount(); i++) {
          Override ov = cell.getDirective(i);
          // Only sources in the same grid as the cell are followed, which keeps the closure within
          // one scope.
          if (ov.getSource2().getRow().getGrid() == cell.getRow().getGrid()) {
            collect(ov.getSource2(), closure);
            }
          }
        }
      else if (cell.hasSubGrid()) { // otherwise follow the contained cells
        // For example, a collapsed cell with no directives of its own picks up sources that point
        // at any of its contained cells, as long as those sources sit in that cell's grid.
        for (LayeringCell element : cell.getSubGrid().collectCells(true)) {
          for (int i = 0; i < element.getDirectiveCount(); i++) {
            Override ov = element.getDirective(i);
            if (ov.getSource2().getRow().getGrid() == cell.getRow().getGrid()) {
              collect(ov.getSource2(), closure);
              }
            }
          }
        }

      }
    

  }
