/*
 * Keeps a map from string keys to actions and rejects duplicate keys. Actions are built through
 * the UiFactory in actionBuilder, given an optional handler, then stored; registerHandler stores
 * instead the action of a key handler found in a browser's context. Lookups either throw on an
 * unknown key or return null, depending on the caller's choice. KeyedAction passes its key and the
 * environment's main frame to CommandLauncher.
 */
package com.miretra.assemblies.seaview;

import com.miretra.core.CommandLauncher;
import com.miretra.seaview.browser.ActionLookup;
import com.miretra.seaview.browser.Browser;
import com.miretra.widgets.actions.ActionHandler;
import com.miretra.widgets.actions.KeyHandler;
import com.miretra.widgets.actions.ManagedAction;
import com.miretra.widgets.actions.UiFactory;

import java.util.HashMap;
import java.util.Map;

import javax.swing.Action;

public class ActionRegistry implements ActionLookup {

  /**
   * Handler that ignores the Action it is given and launches the command named by its stored key.
   */
  protected class KeyedAction extends ActionHandler {
    public KeyedAction(com.miretra.widgets.ui.Environment source,
        String key) {
      this.source = source;
      this.key = key;
    }

    @Override
    public void perform(Action action) {
      CommandLauncher.launch(source.getMainFrame(), key);
    }

    final com.miretra.widgets.ui.Environment source;
    final String key;
  }

  protected ManagedAction createAction(String key, String label,
      String shortDescription, ActionHandler actionHandler) {

    // Same as the five-argument form with a null shortcut key.
    return createAction(key, label, shortDescription, actionHandler,
        null);
  }

  protected ManagedAction createAction(String key, String label,
      String shortDescription, ActionHandler actionHandler, String shortCutKey) {

    ManagedAction action = actionBuilder.createAction(label, shortDescription,
        shortCutKey);

    // With a null handler the action keeps whatever the factory gave it.
    if (actionHandler != null)
      action.setHandler(actionHandler);

    register(key, action);

    return action;
  }

  protected void register(String key, ManagedAction action) {
    // The key is set and the map updated before the duplicate check, so on a duplicate the new
    // action has already replaced the old one when the exception is thrown.
    action.setKey((Object) key);
    if (this.actions.put(key, action) != null)
      throw new IllegalStateException("Duplicate action key '" + key
          + "'");
  }

  // Now find the key handler and register it
  // if it is there.
  protected void registerHandler(Browser browser,
      String key) {

    // A browser with no handler for this key registers nothing and raises no error.
    KeyHandler keyHandler = browser.getContext().getHandlers()
        .getHandler(key);
    if (keyHandler != null)
      register(key, keyHandler.getAction());
  }

  public ManagedAction getAction(String key) {
    return findAction(key, true);
  }

  public ManagedAction findAction(String key, boolean mustExist) {

    // With mustExist false an unknown key yields null; getAction passes true, so it throws
    // IllegalArgumentException instead.
    ManagedAction action = (ManagedAction) actions.get(key);

    if (mustExist && action == null)
      throw new IllegalArgumentException("No such action key '" + key
          + "'");
    return action;
  }

  protected Map actions = new HashMap();

  protected UiFactory actionBuilder;

}
