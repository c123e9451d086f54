/*
 * Background job that produces a HiView for one definition and hands it to the RegionalController
 * for display. The constructor takes any HiView the project has already cached for the definition.
 * execute builds and caches one only when none exists, then runs the controller's view,
 * architecture and map updates. Finally it queues a HiViewDisplayUpdater on the Swing event thread
 * to show the result.
 */
package com.miretra.seaview.browser;

import com.miretra.foundation.hiview.HiView;
import com.miretra.foundation.hiview.HiViewDefinition;
import com.miretra.foundation.restructuring.views.HiViewBuilder;
import com.miretra.foundation.xb.Model;
import com.miretra.seaview.Project;
import com.miretra.util.job.Job;

import javax.swing.SwingUtilities;

class HiViewCreationJob extends Job {

   HiViewCreationJob(RegionalController controller, Project project, HiViewDefinition def) {
      // The title uses the definition name in lower case; a definition named "Package" gives
      // "Creating package HiView".
      super("Creating " + def.getName().toLowerCase() + " HiView", true, false);
      this.controller=controller;
      this.project=project;
      this.model=project.getModel();
      this.definition=def;      
      hiView=project.getHiView(def);
   }

   final Model model;
   final HiViewDefinition definition;
   HiView hiView;
   final RegionalController controller;
   final Project project;

   @Override
   protected Object execute() {

      if(hiView==null) {
         controller.prepareFeature("hiview");
         // The feature and the model graph are prepared only when a new HiView has to be built.
         project.getModel().graph.prepare();
         
         // Saved view state is passed only for definitions the configuration marks as persistent.
         // Other definitions get null, and only persistent ones are stored back afterwards.
         hiView=HiViewBuilder.build(model, definition, project.getSettings(), 
                                this, controller.browser.getViewStore().getDefaults(),
                                controller.browser.getWorkbench().getConfiguration().isPersistent(definition) 
                                   ? controller.browser.getViewStore().getState() 
                                   : null);
         
         project.putHiView(definition, hiView);         
         
         if(controller.browser.getWorkbench().getConfiguration().isPersistent(definition)) {
            controller.browser.getViewStore().store(hiView);
         }
      }

      // Each controller step is called twice: first with no job, and a second time with this job
      // only when the first call returns true.
      if(controller.prepareView(hiView, null)) {
         controller.prepareView(hiView, this);
      }

      if(controller.updateArchitecture(hiView, null)) {
         controller.updateArchitecture(hiView, this);
      }

      if(controller.updateMap(hiView, null)) {
         controller.updateMap(hiView, this);
      }

      // The display call runs later on the event dispatch thread; the updater reads hiView from
      // this job when it runs.
      SwingUtilities.invokeLater(new HiViewDisplayUpdater(this));

      return hiView;
   }

}
