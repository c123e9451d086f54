package com.miretra.seaview.browser;

import com.miretra.foundation.hinode.ModelProvider;
import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.foundation.restructuring.tangle.RestructureViews;
import com.miretra.foundation.restructuring.tangle.RestructuringPlan;
import com.miretra.foundation.xb.XBaseModel;
import com.miretra.seaview.ModelHolder;

import javax.swing.SwingUtilities;

/**
 * Builds the ViewTree if the model has none cached, then runs the codemap, collaboration, metrics
 * and both architecture passes, and finally hands the tree to the event thread.
 */
class HiViewCreationTask extends com.miretra.util.job.Job {

   final ModelHolder model;

   final XBaseModel xsItem;

   final ModelProvider view;

   HierarchyModel tree;

   final RegionalController controller;

   HiViewCreationTask(RegionalController controller, ModelHolder model, ModelProvider view) {

      // The title lower-cases the view title. For example, "Dependencies" gives "Creating
      // dependencies HiView".
      super("Creating " + view.getName().toLowerCase() + " HiView", true, false);

      this.controller = controller;

      this.model = model;
      xsItem = model.getModel();

      this.view = view;
      // A tree already cached on the model skips the build step in compute.
      tree = model.getView(view);

   }

   @Override
   protected Object execute() {

      if (tree == null) {

         controller.logStep("hiview");

         // The base is readied for the view: the settings' transformations are applied to its
         // names again, as the model load does (each run starts from the default names). A null
         // set means the settings could not be read, and the names stay as they are.
         if (model.getTransformations2() != null)
            model.getModel().applyTransformations(model.getTransformations2(), this);

         // get the options (i.e., set of violators from tangle calc)

         boolean needsTangleDoctor = true;
         RestructuringPlan violators = null;

         // The tangle plan is used only when an outline, its tangle and a plan all exist. Its
         // context and fallback context are cleared before use.
         if (needsTangleDoctor && (controller.browserController.getModelOutline() != null) && (controller.browserController.getModelOutline().getSetList() != null) && controller.browserController.getModelOutline().getSetList().hasModel()) {
            violators = controller.browserController.getModelOutline().getSetList().getModel();
            violators.setContext(null);
            violators.setFallbackContext(null);
         }

         // The outline root is passed only for views the project supports; otherwise null is
         // passed.
         tree = RestructureViews.createView(xsItem, model.getView(view), view, model.getSettings(), this, violators, needsTangleDoctor && (controller.browserController.getModelOutline() != null) && controller.browserController.getSettings().getLanguagePack().isVisible(view) ? controller.browserController.getModelOutline().getGraph() : null);

         model.putView(view, tree);

         if ((controller.browserController.getModelOutline() != null) && controller.browserController.getSettings().getLanguagePack().isVisible(view)) {
            // Only supported views join the outline, matching the root passed above.
            controller.browserController.getModelOutline().setView(tree);
         }

      }

      // each computation is first called with a null job to ask whether it is needed

      // compute the codemaps

      if (controller.computeCodemaps(tree, null)) {
         controller.computeCodemaps(tree, this);
      }

      // build the collaboration graph

      if (controller.initCollaboration(tree, null)) {
         controller.initCollaboration(tree, this);
      }

      // compute the metrics

      if (controller.computeMetrics(tree, null)) {
         controller.computeMetrics(tree, this);
      }

      // compute the (architecture) layershift calc

      if (controller.checkArchitecture(tree, null, controller.browserController.getModelNavigator())) {
         controller.checkArchitecture(tree, this, controller.browserController.getModelNavigator());
      }

      // compute the (spec) layershift calc

      if (controller.checkArchitecture(tree, null, controller.browserController.getSpecNavigator())) {
         controller.checkArchitecture(tree, this, controller.browserController.getSpecNavigator());
      }

      // Display is queued even for a cached tree. hiViewOpened runs only after every pass above
      // has finished.
      SwingUtilities.invokeLater(new HiViewDisplayTask(this));

      return tree;

   }

}
