/*
 * Closes the cell edit dialog without applying its text when the field loses focus, then detaches
 * the owner's listeners.
 */
package com.miretra.foundation.layering.operations;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class CellEditFocusAdapter extends FocusAdapter {

	final CellEditOp owner;

	CellEditFocusAdapter(CellEditOp owner) {
		this.owner = owner;
	}

	@Override
	public void focusLost(FocusEvent e) {
		owner.dialog.dispose();
		this.owner.removeListeners();
	}

}
