/*
 * Plain up-arrow action that pans the canvas vertically by -10. It takes no dispatcher, and
 * ScrollDownAction extends it with the opposite sign.
 */
package com.miretra.seaview.browser.windowlets.codemap.actions;

import com.miretra.widgets.layering.actions.DiagramCanvas;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

public class ScrollUpAction extends AbstractCodeMapAction {

  public static final KeyStroke KEY = KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0);
  
  public ScrollUpAction(DiagramCanvas view) {
    
    super(null, view);
    
    }

  @Override
  public boolean isEnabled() {
    
    // Overrides the base flag, so calling setEnabled(false) has no effect on this action.
    return true;
    
    }
  
  @Override
  public void actionPerformed(ActionEvent e) {
    
    view.inputHandler.panVertical(-10);
    
    }

  }
