/*
 * Toggles whether the diagram factory shows violations, repaints, and moves focus back to the
 * diagram. It then sets the attached button's selected state from the new flag. Shift+Alt+F is
 * bound on the diagram as an accelerator.
 */
package com.miretra.seaview.browser.windowlets.codemap.actions;

import javax.swing.AbstractButton;
import com.miretra.widgets.layering.actions.ViewAction;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.KeyStroke;

  /**
   * Always show feedback dependencies
   * 
   */
  public class ShowFeedbackDependenciesAction extends ViewAction {
    
    private final CodeMapActions owner;

    public ShowFeedbackDependenciesAction(CodeMapActions owner){

      super(owner, owner.toolbar.createAction(
          "Show feedback dependencies",
          "feedback.gif",
          "Always show feedback dependencies"));

      this.owner = owner;

      getAction().bindAccelerator(
        KeyStroke.getKeyStroke(KeyEvent.VK_F, InputEvent.SHIFT_DOWN_MASK | InputEvent.ALT_DOWN_MASK), 
          owner.diagram);

      }
    
    @Override
    public void performAction(Action action){

      owner.diagram.getDiagramFactory().setShowViolations(!owner.diagram.getDiagramFactory().showsViolations());
      owner.diagram.repaint();
      // Focus returns to the diagram, which is where the accelerator above is bound.
      owner.diagram.grabFocus();
      // The button's state is read back from the factory rather than flipped, so it matches the
      // flag even when the key binding triggered the action.
      if (component != null) {
        ((AbstractButton)component).setSelected(owner.diagram.getDiagramFactory().showsViolations());
        }
      
      }
    
    }
