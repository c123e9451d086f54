/*
 * Toggles name display in the diagram factory, reloads the diagram, and refreshes the presenter.
 * It then sets the attached button's selected state from the new flag. Shift+Alt+M is bound on the
 * diagram as an accelerator.
 */
package com.miretra.seaview.browser.windowlets.codemap.actions;

import com.miretra.widgets.layering.actions.ViewAction;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.AbstractButton;
import javax.swing.KeyStroke;

public class ShowNamesAction extends ViewAction {
  
  private final CodeMapActions owner;

  public ShowNamesAction(CodeMapActions owner){
    
    super(owner, owner.toolbar.createAction("Show names"));
    this.owner = owner;
    
    getAction().bindAccelerator(
    KeyStroke.getKeyStroke(KeyEvent.VK_M, InputEvent.SHIFT_DOWN_MASK | InputEvent.ALT_DOWN_MASK), 
        owner.diagram);
    
    }

  @Override
  public void performAction(Action action){
    
    owner.diagram.getDiagramFactory().setShowNames(!owner.diagram.getDiagramFactory().isShowNames());
    owner.diagram.reloadDiagram(true);
    owner.presenter.refresh();
    // The button's state is read back from the factory, so it matches the flag even when the key
    // binding triggered the action.
    if (component != null) {
      ((AbstractButton)component).setSelected(owner.diagram.getDiagramFactory().isShowNames());
      }
    
    }
  
  }
