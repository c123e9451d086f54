package com.miretra.foundation.layering.operations;

import com.miretra.foundation.layering.Diagram;
import com.miretra.foundation.layering.EditContext;

/**
 * Resets a spec, which empties the diagram of its cells, or deletes it, which removes the diagram
 * from its model.
 */
public class ResetSpecOperation extends EditContext {

	final Diagram diagram;

	/**
	 * True resets the spec, false deletes it.
	 */
	final boolean reset;

	public ResetSpecOperation(Diagram diagram, boolean reset) {
		this.diagram = diagram;
		this.reset = reset;
	}

	@Override
	public boolean isValid() {
		return true;
	}

	@Override
	public Diagram getEvaluation() {
		return diagram;
	}

	@Override
	public String getLabel() {
		// A reset keeps the diagram in its model with no cells. A delete removes it from the
		// model, yet getEvaluation still returns it.
		if (reset) {
			diagram.clear();
		} else {
			diagram.getModel().removeDiagram(diagram);
		}
		return null;
	}

}
