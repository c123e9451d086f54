/*
 * Menu action that opens a settings dialog for editing the external source viewer options held by
 * the source viewer manager.
 */
package com.miretra.seaview.browser;

import com.miretra.widgets.action.BoundActionHandler;

import javax.swing.Action;

public class ConfigureExternalViewerAction extends BoundActionHandler {

	final SourceViewerManager manager;

	public ConfigureExternalViewerAction(SourceViewerManager manager,
			BrowserController controller) {
		
		super(
				controller
						.getApplication()
						.getActionFactory()
						.createAction("Configure external viewer...", null));
		
		this.manager = manager;

		// The shown name comes from the manager's resource bundle and replaces the fixed text
		// given to the action factory.
		getAction().setName(
				manager.resources.getString("configure.external.viewer.text"));
	}

	@Override
	public void execute(Action action) {
		ExternalViewerConfigPanel p = new ExternalViewerConfigPanel(
				manager.controller, manager.viewerProperties);
		ExternalViewerDialog d = new ExternalViewerDialog(this, manager.controller .getApplication() .getFrame(), p);

		d.load(null);
	}

}
