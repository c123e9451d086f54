/*
 * Fills the export chooser with XML exporters for the current restructuring plans, then runs the
 * inherited toggle-control action. The control starts disabled.
 */
package com.miretra.seaview.browser.windowlets.codemap;

import javax.swing.Action;

import com.miretra.seaview.browser.BrowserController;
import com.miretra.seaview.browser.common.ViewToggleControl;

public class ExportRestructuringAction extends ViewToggleControl {

	/**
	 * Constructor for ExportRestructuringAction.
	 * 
	 * @param controller
	 *            BrowserController
	 */
	public ExportRestructuringAction(BrowserController controller) {
		super(controller);
		setActionEnabled(false);
	}

	@Override
	public void performAction(Action action) {
		// Clearing first drops exporters from earlier runs, so each export offers only the plans
		// present now.
		imageChooser.clear();

		// The shared-plan exporter is added first, and saveAs is given the active plan's name. The
		// enabled-plan exporter follows only if an enabled plan exists, and the all-plans exporter
		// is always added.
		if (controller.getModelOutline().getSetList().hasActive()) {
			imageChooser.addExporter(new ActionListXmlExport(controller, ActionScope.TODO));
			imageChooser.saveAs(
					controller.getModelOutline().getSetList().getActiveSet().getName());
		}

		if (controller.getModelOutline().getSetList().hasEnabled()) {
			imageChooser.addExporter(new ActionListXmlExport(controller, ActionScope.ACTIVE));
		}

		imageChooser.addExporter(new ActionListXmlExport(controller, ActionScope.ALL));

		super.performAction(action);
	}
}
