/*
 * Runs the create-diagram wizard and, unless it is cancelled, builds the diagram on a background
 * thread. The type and scope panels are created lazily and kept on the action between runs.
 * disableButton releases and drops the scope panel, so the next run builds a fresh one against the
 * controller's current view. The Layouter given to the wizard collects the committed settings and
 * is handed on to CreateDiagramThread.
 */
package com.miretra.seaview.browser.windowlets.diagrams;

import com.miretra.foundation.layering.Layouter;
import com.miretra.foundation.layering.runtime.LayeringRuntime;

/**
 * Action that creates a new diagram through a wizard.
 *
 */
class CreateDiagramAction extends DiagramAction {

	final DiagramSelectorWindowlet windowlet;
	DiagramScopePanel scopePanel;
	DiagramTypePanel typePanel;

	CreateDiagramAction(DiagramSelectorWindowlet windowlet) {
		super(windowlet, windowlet.browser.getApplication().getActionFactory()
				.createAction("Create new architecture diagram", "diagram-new.gif"));
		this.windowlet = windowlet;
	}

	void runOn(LayeringRuntime runtime) {

		if (typePanel == null)
			typePanel = new DiagramTypePanel(windowlet.browser);
		
		if (scopePanel == null)
			scopePanel = new DiagramScopePanel(windowlet.browser, windowlet.regionalController.getHiView());

		CreateDiagramWizard wd = new CreateDiagramWizard(CreateDiagramAction.this, windowlet.browser.getApplication().getFrame());
		wd.setTitle("Create new diagram");

		Layouter widget = new Layouter(windowlet.browser.getSettings().getLanguagePack());
		widget.setAllowEmpty(false);
		// isCancelled is read straight after start, so this relies on start returning only once
		// the wizard has closed.
		wd.start(widget);

		if (!wd.isCancelled()) {
			// MULTI-THREADED STARTUP
			CreateDiagramThread t = new CreateDiagramThread(CreateDiagramAction.this, widget, runtime, wd);
			t.start();
		}

	}

	void disableButton() {
		super.disableButton();

		if (scopePanel != null)
			scopePanel.release();

		scopePanel = null;

	}

}
