package com.miretra.seaview.browser.windowlets.codemap.actions;

import com.miretra.foundation.layering.LayeringCell;
import com.miretra.foundation.layering.LayeringItem;
import com.miretra.foundation.layering.Override;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.KeyStroke;

/**
 * Mirror of UsesClosureAction that follows incoming overrides, i.e. sources instead of targets.
 */
public class UsedByClosureAction extends UsesClosureAction {
  
  private final CodeMapActions owner;

  public UsedByClosureAction(CodeMapActions owner) {

    super(owner, owner.toolbar.createAction(
        "Used-by closure",
        "select-closure.gif",
        "Select all items within the same scope that the selected item is used by, directly or indirectly"));

      // Shadows the parent's owner field with the same object.
      this.owner = owner;

      // Shift+Alt+Up, opposite to the uses-closure Down binding.
      getAction().bindAccelerator(
        KeyStroke.getKeyStroke(KeyEvent.VK_UP, InputEvent.SHIFT_DOWN_MASK | InputEvent.ALT_DOWN_MASK), 
          owner.diagram);

      }

    
    @java.lang.Override
    protected void collect(LayeringCell em, List<LayeringItem> put) {

      // Same cycle guard as the parent: a cell already in put is not revisited.
      if (put.contains(em)) return;

      put.add(em);
      
      if (em.getDirectiveCount() > 0) { // has inbound overrides
         
        // Indexed access is used here, unlike the iterator in the parent.
        for (int um = 0; um < em.getDirectiveCount(); um++) {
          Override ov = em.getDirective(um);
          // Only sources with the same scope parent are followed.
          if (ov.getSource2().getGrid().getGrid() == em.getGrid().getGrid()) {
            collect(ov.getSource2(), put);
            }
          }
        }
      else if (em.hasSubGrid()) { // otherwise follow the contained cells
        for (LayeringCell element : em.getSubGrid().collectCells(true)) {
          for (int um = 0; um < element.getDirectiveCount(); um++) {
            Override ov = element.getDirective(um);
            if (ov.getSource2().getGrid().getGrid() == em.getGrid().getGrid()) {
              collect(ov.getSource2(), put);
              }
            }
          }
        }

      }
    

  }
