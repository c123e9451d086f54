/*
 * Once the publisher license check passes, opens a PublishDialog over the application frame
 * holding a ScriptPublishPanel.
 */
package com.miretra.seaview.browser.publish;

import com.miretra.seaview.browser.BrowserController;
import com.miretra.seaview.browser.ModeAction;
import com.miretra.widgets.actions.CommandAction;

public class PublishHistoryAction extends ModeAction {

	public PublishHistoryAction(BrowserController browserController,
			CommandAction commandAction) {
		super(browserController, commandAction, 0);
	}

	@Override
	protected void perform() {

		if (!browserController.checkPublisherLicense()) {
			return;
		}

		ScriptPublishPanel panel = new ScriptPublishPanel(browserController);

		PublishDialog dialog = new PublishDialog(this,
				browserController.getApplication().getFrame(), panel);

		// The cast selects the start(Object) overload; no job object is passed to the dialog.
		dialog.start((Object) null);

	}
}
