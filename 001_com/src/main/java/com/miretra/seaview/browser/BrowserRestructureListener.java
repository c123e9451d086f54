package com.miretra.seaview.browser;

import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.foundation.hinode.ModelProvider;
import com.miretra.foundation.restructuring.tangle.TangleMetrics;
import com.miretra.seaview.DepotEntry;
import com.miretra.seaview.ModelHolder;
import com.miretra.widgets.frames.PerspectiveFrame;

/**
 * Keeps the restructure system of the current project up to date for the
 * browser. Call <code>{@link #refresh(boolean)}</code> after changes to mark
 * the model modified and notify listeners.
 */
public class BrowserRestructureListener extends TangleMetrics implements ProjectLifecycleListener {

   private final BrowserController controller;

   public BrowserRestructureListener(BrowserController controller) {

      // Built with the project's restructure options; setList is filled later from the loaded
      // model.
      super(null, controller.getSettings().getLanguagePack().getClassifier(), false);

      this.controller = controller;
      controller.addLifecycleListener(this);

   }

   @Override
   public void onProjectLoaded(ModelHolder model) {
      // Loading reuses the unload handling, which reloads the action set and the restructure
      // system.
      onProjectUnloaded(model);
   }

   @Override
   public void onProjectUnloaded(ModelHolder model) {
      try {
         // The action set comes from the given model, but the system comes from the controller's
         // current model. On any exception setList is null, although the action set may already
         // have changed.
         graph.setMaxDepth(model.getSettings().getActionSetMod());
         setList = controller.getCurrentModel().getSettings().getRestructureSystem();
      } catch (Exception e) {
         setList = null;
      }
   }

   @Override
   public void onProjectSaved(ModelHolder model) {
   }

   @Override
   public void onProjectUpdated(ModelHolder model, DepotEntry updatedEntry) {
   }

   @Override
   public void onHiViewClosed(ModelHolder model) {
   }

   @Override
   public void onBroadcast(PerspectiveFrame broadcaster) {
   }

   @Override
   public void onHiViewOpened(ModelHolder model) {
      // Opening a view counts as a refactor, so the restructure list is dropped.
      onHiViewRefactored(model);
   }

   @Override
   public void onHiViewRefactored(ModelHolder model) {
      setList = null;
   }

   /**
    * The view definition (hierarchy) of the view being restructured; null while no view is set.
    */
   public ModelProvider getHierarchySource() {
      return view != null ? view.getProvider() : null;
   }

   @Override
   public void prepare(HierarchyModel tree) {
      controller.getActiveRegionalController().fireHiViewRefactored(view);
   }

   /**
    * Marks the current model as modified and notifies listeners that the
    * project was updated. When <code>all</code> is true, the active view is
    * also refactored, the selection cleared and the regional controller reset.
    */
   public void refresh(boolean all) {

      // modify the flag

      controller.getCurrentModel().setModified(true);

      // The refactor event is fired before the selection is cleared and the controller reset.
      // fireProjectUpdated runs whether or not all is set.
      if (all) {
         controller.getActiveRegionalController().fireHiViewRefactored(controller.getActiveRegionalController().getHiView());
         // the codemap's focus (its selected nodes) belonged to the old hiview
         if (controller.getModelSelection().getCodeMap() != null)
            controller.getModelSelection().getCodeMap().focus(null, false);
         controller.getActiveRegionalController().reset();
      }

      // let listeners know that the project changed

      controller.fireProjectUpdated();

   }

}
