/*
 * Toolbar handler that builds a new architecture diagram from the current layering runtime and
 * runs its creation as an operation on that runtime. The diagram is named after the application
 * document and gets the search scope and the regional context.
 */
package com.miretra.seaview.browser.windowlets.codemap;

import javax.swing.Action;

import com.miretra.foundation.layering.Diagram;
import com.miretra.foundation.layering.actions.OpCreateModel;
import com.miretra.foundation.layering.runtime.MutableRuntime;
import com.miretra.widgets.action.BoundActionHandler;

class CreateArchitectureAction extends BoundActionHandler {
	final  CodemapControls owner;

	/**
	 * The action's label, icon and tooltip are fixed here, and the button in CodemapControls is
	 * built from this action.
	 */
	CreateArchitectureAction(CodemapControls parent) {
		super(

				parent.browser.getApplication().getActionFactory().createAction(
						"Create architecture diagram", "diagram-new.gif",
						"Create a new architecture diagram based on the displayed LSM"));
		owner = parent;
	}



	@Override
	public void execute(Action action) {

		MutableRuntime runtime = owner.browser.getLayeringManager2().getRuntime();
		// Does nothing unless both the runtime and the layering controller's diagram factory
		// exist.
		if (runtime != null
				&& owner.browser.getLayeringController()
						.getDiagramFactory() != null) {

			try {
				// The factory is refreshed before the diagram is created from it.
				owner.browser.getLayeringController().getDiagramFactory().refresh(
						false);

				// create/configure a new diagram
				Diagram d = owner.browser.getLayeringController().getDiagramFactory()
						.createDiagram(owner.browser.getApplication().getDocument().getName()
						.toString(), owner.browser.getProxyFactory().getBuilder().getSearch()
						.getScope(), runtime, owner.browser
						.getRegionalController().getContext());
				// Creation goes through runtime.execute as an OpCreateModel rather than a direct
				// change to the model.
				runtime.execute(new OpCreateModel(
						runtime, d));
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

	}

}
