/*
 * Publishes the current local project after a publisher license check. publishProject refuses
 * while items are hidden, then fills a PublishJob from the current model, language pack,
 * navigators and outline. With an associated depot it opens that depot asynchronously through
 * PublishOpenListener, which shows only the options panel. Without one it runs a two-page wizard
 * for target and options. Either way, runPublishDialog starts the PublishThread unless the dialog
 * was cancelled.
 */
package com.miretra.seaview.browser.publish;

import com.miretra.foundation.layering.LayeringModel;
import com.miretra.seaview.DepotProxy;
import com.miretra.seaview.LocalProject;
import com.miretra.seaview.browser.BrowserController;
import com.miretra.seaview.browser.ModeAction;
import com.miretra.seaview.pages.publish.PublishJob;
import com.miretra.widgets.actions.CommandAction;
import com.miretra.widgets.wizard.BaseWizardDialog;
import com.miretra.widgets.wizard.SequenceWizardDialog;

import java.util.ArrayList;
import java.util.List;

public class PublishAction2 extends ModeAction {

	public PublishAction2(BrowserController browserController,
			CommandAction commandAction) {
		super(browserController, commandAction, 3);
	}

	@Override
	public void perform() {

		if (!browserController.checkPublisherLicense()) {
			return;
		}

		// The current model must be a LocalProject; its associate, possibly null, picks the path
		// taken below.
		LocalProject project = (LocalProject) browserController
				.getCurrentModel();
		publishProject(project, project.getAssociate());
	}

	/**
	 * PublishOpenListener calls this again with a null depot to fall back to the full wizard.
	 */
	void publishProject(LocalProject project, DepotProxy depot) {

		if (browserController.getCurrentModel() != null
				&& browserController.getCurrentModel().hasHiddenItems()) {

			createMessageDialog().showInfo(
					"Cannot publish because some items are hidden.\nPlease unhide all to proceed.");
			return;
		}

		PublishJob publishInfo = new PublishJob(browserController
				.getApplication());

		publishInfo.getPublishModel().setLangpack(
				browserController.getSettings().getLanguagePack());

		publishInfo.getPublishModel().setProvider(
				browserController.getCurrentModel());

		publishInfo.getPublishModel().setConfiguration(
				browserController.getCurrentModel().getSettings());

		// Selections are set only when the outline's hierarchy source is not the pack's default
		// view, compared by identity.
		if (browserController.getModelOutline().getHierarchySource()
				!= browserController.getSettings().getLanguagePack().getDefaultView())
			publishInfo.getPublishModel().setSelections(
					browserController.getCurrentModel().getViews());

		/*
		 * We set the selected model layer and spec set
		 */
		publishInfo.getPublishModel().setLayeringSystem(
				(LayeringModel) browserController.getModelNavigator()
						.getRuntime());
		publishInfo.getPublishModel().setLayeringRuntime(
				browserController.getModelNavigator().getRuntime());
		// The physical layering comes from the spec navigator, as the logical one above comes from
		// the model navigator; each runtime must be a LayeringModel for its cast.
		publishInfo.getPublishModel().setPhysicalLayeringSystem(
				(LayeringModel) browserController.getSpecNavigator()
						.getRuntime());
		publishInfo.getPublishModel().setPhysicalLayeringRuntime(
				browserController.getSpecNavigator().getRuntime());

		/*
		 * Now we set the hierarchy source
		 */
		publishInfo.getPublishModel().setHierarchySource(
				browserController.getModelOutline().getHierarchySource());

		if (depot != null) {
			/*
			 * Start the open operation...
			 */
			new PublishOpenListener(this, project, publishInfo).start();
		} else {
			/*
			 * Set up and run the wizard...
			 */
			List panels = new ArrayList();
			panels.add(new PublishTargetPanel(browserController, project));
			panels.add(new PublishOptionsPanel(browserController, null));
			SequenceWizardDialog dialog = new SequenceWizardDialog(
					browserController.getApplication().getFrame(), panels,
					false);
			dialog.setTitle("Publish");

			runPublishDialog(dialog, publishInfo);
		}

	}

	void runPublishDialog(BaseWizardDialog dialog, PublishJob publishInfo) {

		dialog.start(publishInfo);
		// A cancelled dialog starts no thread; the job runs only after the dialog returns
		// uncancelled.
		if (dialog.isCancelled()) {
			return;
		}

		/*
		 * Now we start the thread
		 */
		new PublishThread(this, publishInfo).start();

	}

}
