/*
 * Keeps a registry of command actions, looked up by string key. createAction builds an action
 * through the cached factory, optionally sets an adapter as its handler, and registers it.
 * registerAction stamps the key on the action as client data and rejects duplicate keys. getAction
 * looks actions up and throws on an unknown key unless asked not to. actionFactory must be set
 * before createAction is called.
 */
package com.miretra.seaview.browser;

import com.miretra.widgets.actions.ActionAdapter;
import com.miretra.widgets.actions.ActionFactory;
import com.miretra.widgets.actions.ButtonAction;
import com.miretra.widgets.actions.CommandAction;

import java.util.HashMap;
import java.util.Map;

/**
 * A class that manages a set of actions, looked up by key.
 */
public class BrowserActionSet implements ActionProvider {

   /**
    * The cached action factory.
    */
   protected ActionFactory actionFactory;

   /**
    * Raw map from action key to CommandAction, filled through registerAction.
    */
   protected Map actions = new HashMap();

   protected CommandAction createAction(String key, String title, String iconResource, ActionAdapter adapter) {
      return createAction(key, title, iconResource, adapter, null);
   }

   protected CommandAction createAction(String key, String title, String iconResource, ActionAdapter adapter, String shortcut) {

      CommandAction ca = actionFactory.createAction(title, iconResource, shortcut);
      if (adapter != null) {
         ca.setHandler(adapter);
      }

      registerAction(key, ca);

      return ca;

   }

   /**
    * Register a client-created action under the given key.
    */
   protected void registerAction(String key, CommandAction ca) {

      ca.setClientData(key);

      // put returns the previous mapping, so registering a key a second time throws; by then the
      // new action has already replaced the old one in the map.
      if (actions.put(key, ca) != null) {
         throw new IllegalStateException("Duplicate action key '" + key + "'");
      }

   }

   /**
    * Register the current project's button action for the given key, if it
    * has one.
    */
   protected void registerLibraryAction(BrowserController controller, String specialFunction) {

      // A language pack with no action for this name yields null, and nothing is registered.
      ButtonAction ba = controller.getSettings().getLanguagePack().getAction(specialFunction);

      if (ba != null) {
         registerAction(specialFunction, ba.getAction());
      }

   }

   @Override
   public CommandAction getAction(String key) {
      // The single-argument lookup is mandatory, so an unknown key throws IllegalArgumentException
      // instead of returning null.
      return getAction(key, true);
   }

   public CommandAction getAction(String key, boolean mandatory) {

      CommandAction ca = (CommandAction)actions.get(key);

      if (mandatory && (ca == null)) {
         throw new IllegalArgumentException("No such action key '" + key + "'");
      }

      return ca;

   }

}
