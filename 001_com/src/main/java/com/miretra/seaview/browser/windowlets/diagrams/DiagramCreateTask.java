/*
 * Action labelled with the target diagram's name that moves the source diagram relative to the
 * target through a LayerMoveCommand. Each run builds a new RuntimeNode in the selection model's
 * diagram collection, names it after the source and initializes it before the command is made.
 */
package com.miretra.seaview.browser.windowlets.diagrams;

import com.miretra.foundation.layering.runtime.LayerMoveCommand;
import com.miretra.foundation.layering.runtime.LayeringRuntime;
import com.miretra.foundation.layering.runtime.LayeringRuntime2;
import com.miretra.foundation.layering.runtime.RuntimeNode;

class DiagramCreateTask extends DiagramAction {

	final DiagramSelectorWindowlet windowlet;

	private final LayeringRuntime2 source;
	private final LayeringRuntime2 target;

	DiagramCreateTask(DiagramSelectorWindowlet windowlet, LayeringRuntime2 source, LayeringRuntime2 target) {
		// target must be non-null here, since its name labels the action.
		super(windowlet, windowlet.browser.getApplication().getActionFactory()
				.createAction(target.getName(), null));
		this.windowlet = windowlet;
		this.source = source;
		this.target = target;
	}

	void runOn(LayeringRuntime runtime) {

		// Builds a fresh node named after source. The move is applied through the runtime only if
		// canMove allows it.
		RuntimeNode node = new RuntimeNode(windowlet.selectionModel.diagrams, null);
		node.setName(source.getName());
		node.initialize();

		LayerMoveCommand c = new LayerMoveCommand(node, target, source);
		if (c != null) {
			if (c.canMove()) {
				runtime.update(c);
			}
		}
	}
}
