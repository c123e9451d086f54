/*
 * Keeps a name-to-action map of HandledAction objects and serves them through the ActionProvider
 * lookup. Actions are either built by the ActionFactory, with an optional handler attached, or
 * taken from handlers the workbench configuration already holds. Both routes go through
 * registerAction, which tags each action with its key and rejects a second action under the same
 * key.
 */
package com.miretra.seaview.browser;

import com.miretra.widgets.action.ActionFactory;
import com.miretra.widgets.action.ActionHandler;
import com.miretra.widgets.action.BoundActionHandler;
import com.miretra.widgets.action.HandledAction;

import java.util.HashMap;
import java.util.Map;

public class ActionRegistry implements ActionProvider {

   /**
    * Must be assigned before createAction runs, because that call dereferences it; this class
    * never sets it.
    */
   protected ActionFactory actionFactory;

   /**
    * actions, keyed by name.
    */
   protected Map actions = new HashMap();

   protected HandledAction createAction(String key, String q, String iconName, ActionHandler handler) {
      return createAction(key, q, iconName, handler, null);
   }

   protected HandledAction createAction(String key, String q, String iconName, ActionHandler handler, String description) {
      HandledAction a = actionFactory.createAction(q, iconName, description);

      if(handler != null) {
         a.setHandler(handler);
      }

      registerAction(key, a);
      
      return a;
   }
   
   protected void registerAction(String key, HandledAction a) {
      a.setClientData((Object) key);

      // The put happens before the check, so on a duplicate key the new action has already
      // replaced the old one in the map when the exception is thrown.
      if(actions.put(key, a) != null) {
         throw new IllegalStateException("Duplicate action key '" + key + "'");
      }
   }
   
   protected void registerActionFromRegistry(BrowserController bc, String key) {
      
      BoundActionHandler bah = bc.getWorkbench().getConfiguration().getHandler(key);
      
      // A key with no configured handler is skipped without error, so nothing is registered for
      // it.
      if(bah != null) {
         registerAction(key, bah.getAction());
      }
      
   }

   
   /**
    * Throws an exception if not found.
    */
   @Override
   public HandledAction getAction(String key) {
      return getAction(key, true);
   }
   
   public HandledAction getAction(String key, boolean required) {

      HandledAction a = (HandledAction)actions.get(key);

      // With required set to false, a missing key returns null instead of throwing.
      if(required && a == null) {
         throw new IllegalArgumentException("No such action key '" + key + "'");
      }

      return a;

   }

}
