/*
 * Base class for handlers tied to exactly one CommandAction: the constructor makes the handler
 * that action's handler, and attach rejects any other action. bindComponent records a component
 * and copies the action's accelerator onto it, either as a menu accelerator or as a suffix on a
 * button's tooltip.
 */
package com.miretra.widgets.actions;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

public abstract class ButtonAction extends ActionAdapter {

  final CommandAction action;

  /**
   * Creates a handler bound to the given action.
   * 
   * @throws IllegalArgumentException if action is null
   */
  public ButtonAction(CommandAction action) {
    if (action == null) { throw new IllegalArgumentException(); }
    // The field must be set before setHandler runs, because setHandler calls attach, which
    // compares the candidate against this field and throws on a mismatch.
    this.action = action;
    this.action.setHandler(this);
  }


  /**
   * Returns the Action associated with this handler/registerer.
   */
  final public CommandAction getAction() {
    return this.action;
  }

  final public void setActionEnabled(boolean enabled) {
    this.action.setEnabled(enabled);
  }

  /**
   * Attaching is only allowed to this adapter's associated action.
   */
  @Override
  final public void attach(CommandAction candidate) {
    if (candidate != this.action) {
      throw new IllegalStateException("Attempt to associate some action with a HWBoundActionHandler (" + this.action + ")");
    }
  }
  
  protected JComponent component = null;

  public void bindComponent(JComponent component) {
    this.component = component;
    CommandAction registrable = this.getAction();
    if (registrable != null && registrable.getValue(Action.ACCELERATOR_KEY) != null) {
      if (component instanceof JMenuItem) {
        ((JMenuItem)this.component).setAccelerator((KeyStroke)registrable.getValue(Action.ACCELERATOR_KEY));
      } else if (component instanceof AbstractButton) {
        // A button tooltip of "Save" with the accelerator ctrl S becomes "Save (ctrl pressed S)",
        // using the KeyStroke text form.
        String toolTip = ((AbstractButton)component).getToolTipText();
        ((AbstractButton)component).setToolTipText(toolTip + " (" 
            + ((KeyStroke)registrable.getValue(Action.ACCELERATOR_KEY)).toString() + ")");
      }
    }
  }
}
