/*
 * Plain down-arrow action that pans the canvas vertically by +10. It inherits ScrollUpAction's
 * always-true isEnabled and overrides only the direction.
 */
package com.miretra.seaview.browser.windowlets.codemap.actions;

import com.miretra.widgets.layering.actions.DiagramCanvas;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

public class ScrollDownAction extends ScrollUpAction {

  public static final KeyStroke KEY = KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0);
  
  public ScrollDownAction(DiagramCanvas view) {
    
    super(view);
    
    }

  @Override
  public void actionPerformed(ActionEvent e) {
    
    // Same step size as ScrollUpAction with the opposite sign.
    view.inputHandler.panVertical(10);
    
    }

  }
