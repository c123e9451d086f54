package com.miretra.widgets.actions;

import javax.swing.Action;
import javax.swing.JButton;

/**
 * A toolbar button: it shows its action's icon without text, takes no focus, and asks its
 * tooltip provider, where it has one, for its tooltip.
 */
public class ToolbarButton extends JButton {

  private TooltipProvider tooltipProvider;

  public ToolbarButton(Action action) {
    super(action);
    // Clears the text taken from the action, so only its icon shows.
    setText("");
    // A click does not take the focus away from the component in use.
    setRequestFocusEnabled(false);
  }

  @Override
  public boolean hasFocus() {
    // Never reports focus, so no focus border is painted.
    return false;
  }

  @Override
  public String getToolTipText() {
    if (tooltipProvider != null) {
      String s = tooltipProvider.getTooltip(this);
      // When the provider returns null, the button's own tooltip is used.
      if (s != null) {
        return s;
      }
    }
    return super.getToolTipText();
  }

  public TooltipProvider getTooltipProvider() {
    return tooltipProvider;
  }

  public void setTooltipProvider(TooltipProvider p) {
    tooltipProvider = p;
  }
}
