package com.miretra.seaview.browser;

import com.miretra.foundation.hinode.HiNode;

import java.util.ArrayList;
import java.util.List;

/**
 * Manages notification of the active view of a browser to some number of
 * listeners.
 */
public class BrowserViewManager {

   /**
    * The null view; made available when there's no current view.
    */
   private final HelpTopicProvider nullView = new NullBrowserView(this);

   /**
    * The list of listeners.
    */
   private final List listeners = new ArrayList();

   /**
    * The current view.
    */
   private HelpTopicProvider currentView = null;

   BrowserViewManager(BrowserController controller) {
   }

   /**
    * Return the currently selected view. It will be non-null.
    */
   public HelpTopicProvider getCurrentView() {
      // Callers never get null here; they get the null view, whose methods all return null.
      return currentView != null ? currentView : nullView;
   }

   /**
    * Add a listener to be notified when the view changes.
    */
   public void addListener(WindowletListener l) {
      listeners.add(l);
   }

   /**
    * Set the current view. Notifies any listeners.
    */
   public void setCurrentView(HelpTopicProvider current) {

      // change and notify listeners
      if (currentView != current) {

         // The comparison is by identity, so setting the same view again sends nothing. Setting
         // null makes getCurrentView return the null view, but listeners are passed null itself.
         this.currentView = current;

         for (int t = 0; t < listeners.size(); t++) {
            ((WindowletListener)listeners.get(t)).onViewSelected(currentView);
         }

      }

   }

   /**
    * Called to notify listeners that the current view has been deselected.
    */
   public void notifyViewDeselected(HelpTopicProvider deselected) {

      // A deselect for a view that is not current is dropped, and currentView is left unchanged in
      // both cases.
      if (deselected == currentView) {

         for (int t = 0; t < listeners.size(); t++) {
            ((WindowletListener)listeners.get(t)).onViewDeselected(deselected);
         }

      }

   }

   /**
    * Called to notify listeners that a view has been unloaded.
    */
   public void notifyViewRemoved(HelpTopicProvider removed) {

      // Sent for any view, current or not, and currentView is not cleared.
      for (int t = 0; t < listeners.size(); t++) {
         ((WindowletListener)listeners.get(t)).onViewRemoved(removed);
      }

   }

   /**
    * Called to notify listeners that one of the views has been changed.
    */
   public void notifyViewChanged(HelpTopicProvider current, HiNode selected, int selectedNodeID) {

      // A change with no selected node, or from a view that is not current, is dropped.
      if ((selected != null) && (current == currentView)) {

         // notify listeners
         for (int t = 0; t < listeners.size(); t++) {
            ((WindowletListener)listeners.get(t)).onViewChanged(current, selected, selectedNodeID);
         }

      }

   }

}
