/*
 * Plain left-arrow action that pans the canvas horizontally by -10. It takes no dispatcher, and
 * ScrollRightAction extends it with the opposite sign.
 */
package com.miretra.seaview.browser.windowlets.codemap.actions;

import com.miretra.widgets.layering.actions.DiagramCanvas;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

public class ScrollLeftAction extends AbstractCodeMapAction {

  public static final KeyStroke KEY = KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0);
  
  public ScrollLeftAction(DiagramCanvas view) {
    
    super(null, view);
    
    }

  @Override
  public boolean isEnabled() {
    
    // Overrides the base flag, so calling setEnabled(false) has no effect on this action.
    return true;
    
    }
  
  @Override
  public void actionPerformed(ActionEvent e) {
    
    view.inputHandler.panHorizontal(-10);
    
    }

  }
