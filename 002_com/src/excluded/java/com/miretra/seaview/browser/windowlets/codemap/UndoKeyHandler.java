/*
 * Key adapter that performs the registry's codemap-undo command when Delete or Backspace is
 * pressed.
 */
package com.miretra.seaview.browser.windowlets.codemap;

import com.miretra.seaview.browser.windowlets.CommandRegistry;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class UndoKeyHandler extends KeyAdapter {

   UndoKeyHandler(CodemapActionsWindowlet owner, CommandRegistry commandSource) {
      this.owner = owner;
      this.commandSource = commandSource;
   }
  
   private final CodemapActionsWindowlet owner;
   private final CommandRegistry commandSource;

   // Delete (127) or Backspace (8) triggers undo
   public void keyPressed(KeyEvent ke) {
      if (ke.getKeyCode() == 127 || ke.getKeyCode() == 8)
         try {
            // If the registry or the command is missing, nothing happens, and any exception thrown
            // by perform is discarded.
            if (commandSource != null && commandSource.getCommand("codemap-undo") != null)
               commandSource.getCommand("codemap-undo").perform();
         } catch (Exception e) {}
   }

}
