/*
 * Adds the finished diagram to the runtime by applying a CreateModelOp; CreateDiagramThread queues
 * this on the Swing event thread once the diagram is built.
 */
package com.miretra.seaview.browser.windowlets.diagrams;

import com.miretra.foundation.layering.Diagram;
import com.miretra.foundation.layering.operations.CreateModelOp;
import com.miretra.util.thread.CancellableThread;

class DiagramReadyTask extends CancellableThread {

	final Diagram diagram;
	final CreateDiagramThread parent;

	DiagramReadyTask(final CreateDiagramThread parent, final Diagram diagram) {
		super();
		this.parent = parent;
		this.diagram = diagram;
	}

	protected void execute() {
		final CreateModelOp cop = new CreateModelOp(parent.diagrams, diagram);
		parent.diagrams.update(cop);
	}

}
