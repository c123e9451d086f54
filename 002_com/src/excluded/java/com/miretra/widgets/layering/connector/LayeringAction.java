package com.miretra.widgets.layering.connector;

import com.miretra.foundation.layering.LayeringItem;
import com.miretra.widgets.action.BoundActionHandler;
import com.miretra.widgets.action.HandledAction;

/**
 * A diagram action bound to one action. It registers itself with its layering context, which
 * tells it of the changed items through {@link LayeringContext#notifyChanged(LayeringItem[])}.
 */
public abstract class LayeringAction extends BoundActionHandler {

  public LayeringAction(LayeringContext context, HandledAction action) {
    super(action);
    // Every instance joins the context's listeners from the moment it is constructed. This happens
    // before any subclass constructor has run.
    context.listeners.add(this);
  }

  /**
   * Called with the changed items; an action that depends on them overrides this to update
   * its enabled state.
   */
  protected void onChanged(LayeringItem[] items) {
  }

  /**
   * Enables or disables the bound action.
   */
  protected final void setActionEnabled(boolean enabled) {
    setEnabledState(enabled);
  }
}
