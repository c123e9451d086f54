/*
 * Publishes a depot entry back to its repository. The constructor configures a PublishJob from the
 * entry and from the controller's model and spec navigators and restructure outline. runDirect
 * runs the publish on the calling thread through the settings context and returns whether it
 * completed. On success it clears the pin and posts a success notice; on failure it posts an error
 * notice. The inherited thread entry point throws, so the job must be used through runDirect.
 */
package com.miretra.seaview.browser;

import com.miretra.seaview.ModelHolder;
import com.miretra.widgets.SwingInvoker;

class RepositoryUpdateJob extends com.miretra.util.thread.CancellableThread {

   final com.miretra.seaview.DepotEntry entry;

   final com.miretra.seaview.pages.publish.PublishJob publishJob;

   final ProjectSaveManager manager;

   RepositoryUpdateJob(ProjectSaveManager manager, com.miretra.seaview.DepotEntry entry) {

      this.manager = manager;
      this.entry = entry;

      publishJob = new com.miretra.seaview.pages.publish.PublishJob(manager.controller.getApplication());

      publishJob.setTargetLabel(entry.getLabel());
      publishJob.setTargetDepot(entry.getDepot().getName());
      // All four publish flags follow isPublishable, so a pinned but unpublishable entry is
      // published with all of them off; diagrams are excluded in every case.
      publishJob.setPublishArchitecture(entry.isPublishable());
      publishJob.setPublishSpec(entry.isPublishable());
      publishJob.setPublishActions(entry.isPublishable());
      publishJob.setPublishSnapshot(entry.isPublishable());
      publishJob.setIncludeDiagrams(false);

      publishJob.getPublishModel().setRepository(entry.getDepot().getRepository());
      publishJob.getPublishModel().setSnapshot(entry);
      publishJob.getPublishModel().setDepot(entry.getDepot());
      publishJob.getPublishModel().setProvider((ModelHolder)entry);

      // Each navigator's runtime is passed twice, once cast to LayeringModel as the system and
      // once as the runtime.
      publishJob.getPublishModel().setLayeringSystem((com.miretra.foundation.layering.LayeringModel)manager.controller.getModelNavigator().getRuntime());
      publishJob.getPublishModel().setLayeringRuntime(manager.controller.getModelNavigator().getRuntime());

      publishJob.getPublishModel().setPhysicalLayeringSystem((com.miretra.foundation.layering.LayeringModel)manager.controller.getSpecNavigator().getRuntime());
      publishJob.getPublishModel().setPhysicalLayeringRuntime(manager.controller.getSpecNavigator().getRuntime());

      publishJob.getPublishModel().setRestructureManager(manager.controller.getModelOutline());

   }

   public boolean runDirect() {
      return performUpdate();
   }

   @Override
   protected void execute() {
      throw new RuntimeException("Do not call this way anymore, call runDirect");
   }

   private boolean performUpdate() {

      try {

         // Checked again here, so an entry that is neither pinned nor publishable skips publishing
         // but still reports success.
         if (entry.isPinned() || entry.isPublishable()) {

            manager.controller.getSettings().getContext().runJob(publishJob);

            // The pin is cleared only after runJob returns normally.
            entry.setPinned(false);

         }

         SwingInvoker.invokeOnEdt(new RepositoryUpdateSuccessNotice(this));

         return true;

      } catch (com.miretra.util.job.JobCancelledException e) {
         // cancelled; nothing to report
      } catch (Exception x) {
         SwingInvoker.invokeOnEdt(new RepositoryUpdateErrorNotice(this, x));
      }

      // Reached on cancellation, which is reported to no one, and after an error, which is posted
      // as a notice.
      return false;

   }

}
