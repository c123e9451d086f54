package com.miretra.widgets.actions;

import javax.swing.Action;

/**
 * The handler that does nothing. Callers put it on a CommandAction for a moment, so that a change
 * they make to the action's button (selecting or clearing a drop-down) does not run the action's
 * own handler again, and then put that handler back.
 */
public final class NullActionAdapter extends ActionAdapter {

  /**
   * Created eagerly; it holds no state, so one object serves every action.
   */
  private static final NullActionAdapter INSTANCE = new NullActionAdapter();

  /**
   * The one shared instance; it holds no state, so every action can use it.
   */
  public static NullActionAdapter getInstance() {
    return INSTANCE;
  }

  /**
   * Private, so INSTANCE is the only instance.
   */
  private NullActionAdapter() {
  }

  /**
   * Nothing is performed.
   */
  @Override
  public void performAction(Action action) {
  }
}
