/*
 * Closes the cell edit dialog without applying its text as soon as the canvas mouse wheel turns,
 * then detaches the owner's listeners.
 */
package com.miretra.foundation.layering.operations;

import edu.umd.cs.piccolo.event.PBasicInputEventHandler;
import edu.umd.cs.piccolo.event.PInputEvent;

class CellEditWheelHandler extends PBasicInputEventHandler {

	final CellEditOp owner;

	CellEditWheelHandler(CellEditOp owner) {
		this.owner = owner;
	}

	public void mouseWheelRotated(PInputEvent event) {
		owner.dialog.dispose();
		this.owner.removeListeners();
	}
}
