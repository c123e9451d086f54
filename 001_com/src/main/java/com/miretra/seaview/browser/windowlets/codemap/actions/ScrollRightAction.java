/*
 * Plain right-arrow action that pans the canvas horizontally by +10, inheriting ScrollLeftAction's
 * always-true isEnabled.
 */
package com.miretra.seaview.browser.windowlets.codemap.actions;

import com.miretra.widgets.layering.actions.DiagramCanvas;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

public class ScrollRightAction extends ScrollLeftAction {

  public static final KeyStroke KEY = KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0);
  
  public ScrollRightAction(DiagramCanvas view) {
    
    super(view);
    
    }

  @Override
  public void actionPerformed(ActionEvent e) {
    
    // Same step size as ScrollLeftAction with the opposite sign.
    view.inputHandler.panHorizontal(10);
    
    }

  }
