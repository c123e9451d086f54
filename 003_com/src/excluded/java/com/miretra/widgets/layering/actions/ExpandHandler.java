/*
 * Turns the text of an expand/collapse label into a model operation run through the model's
 * command processor. Collapse text runs ClearSelectionOp, expand text runs MarkOperation, and
 * physical-expand text throws. Any other text does nothing. dispatch reads the text from the
 * node's connector, while dispatchEvent reads it from the label itself. UnitNode reads expandMode
 * to decide whether the connector becomes a visible child.
 */
package com.miretra.widgets.layering.actions;

import com.miretra.foundation.layering.PatternProvider;
import com.miretra.foundation.layering.operations.ClearSelectionOp;
import com.miretra.foundation.layering.operations.ExpandCollapseOp;
import com.miretra.foundation.layering.operations.MarkOperation;

public class ExpandHandler {

	final PatternProvider edge;

	final boolean expandMode;
	
	public ExpandHandler(PatternProvider edge, boolean expandMode) {

		this.edge = edge;

		this.expandMode = expandMode;

	}

	public void dispatch(UnitNode handle) {

		// handle.connector must be non-null; UnitNode creates it only when the model has an expand
		// handler.
		if (handle.connector.text.equals(ExpandCollapseOp.COLLAPSE)) {
			
			insertLayer(handle);
			
		} else if (handle.connector.text.equals(ExpandCollapseOp.EXPAND)) {
			
			insertUnit(handle);	
		
		} else if (handle.connector.text.equals(ExpandCollapseOp.PHYSICAL_EXPAND)) {
			
			rejectExpand(handle);	
		
		}
		
	}

	public void dispatchEvent(ConstraintLabelNode handle) {

		if (handle.text.equals(ExpandCollapseOp.COLLAPSE)) {

			insertLayer(handle.element);

		} else if (handle.text.equals(ExpandCollapseOp.EXPAND)) {

			insertUnit(handle.element);

		} else if (handle.text.equals(ExpandCollapseOp.PHYSICAL_EXPAND)) {

			rejectExpand(handle.element);

		}

	}

	protected void insertLayer(UnitNode handle) {

		ExpandCollapseOp op = new ClearSelectionOp(handle.unit);

		op.getModel().getCommandProcessor().execute(op);

	}

	protected void insertUnit(UnitNode handle) {

		ExpandCollapseOp op = new MarkOperation(handle.unit);

		op.getModel().getCommandProcessor().execute(op);

	}

	protected void rejectExpand(UnitNode handle) {

		// Physical expansion is refused here, so callers must handle that text before dispatching.
		throw new RuntimeException("EXPAND_FROM_PHYSICAL implemented at a higher level");

	}

}
