/*
 * Holds an ordered list of state listeners without duplicates and forwards diagram events to each
 * listener in the order they were registered. Adding a listener already present, or removing one
 * that is absent, does nothing; membership is tested with equals through contains. The
 * selection-change events read the diagram's current selected items and pass them alongside the
 * caller's item list.
 */
package com.miretra.widgets.layering.violations;

import com.miretra.widgets.layering.ILWStateListener;
import com.miretra.widgets.layering.diagram.LayeringDiagram;

import java.util.ArrayList;
import java.util.List;

public class StateListenerDispatcher {
   private final ArrayList listeners = new ArrayList();

   public void clear() {
      this.listeners.clear();
   }

   public void addListener(ILWStateListener listener) {
      if (!this.listeners.contains(listener)) {
         this.listeners.add(listener);
      }

   }

   public void removeListener(ILWStateListener listener) {
      if (this.listeners.contains(listener)) {
         this.listeners.remove(listener);
      }

   }

   protected void fireSelectedDiagramChanged(LayeringDiagram diagram, List items) {
      // The selection is read once before the loop, so every listener receives the same list; a
      // null diagram gives a null selection.
      List selectedItems = diagram != null ? diagram.getSelectedItems() : null;

      for(int i = 0; i < this.listeners.size(); ++i) {
         ((ILWStateListener)this.listeners.get(i)).selectedDiagramChanged(diagram, items, selectedItems);
      }

   }

   protected void fireSelectedDiagramLayoutChanged(LayeringDiagram diagram, List items) {
      List selectedItems = diagram != null ? diagram.getSelectedItems() : null;

      for(int i = 0; i < this.listeners.size(); ++i) {
         ((ILWStateListener)this.listeners.get(i)).selectedDiagramLayoutChanged(items, selectedItems);
      }

   }

   /**
    * The diagram may be null, and it is passed on unchanged.
    */
   protected void fireRefreshHit(LayeringDiagram diagram) {
      for(int i = 0; i < this.listeners.size(); ++i) {
         ((ILWStateListener)this.listeners.get(i)).refreshHit(diagram);
      }

   }
}
