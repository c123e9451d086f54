/*
 * Handles keys in the cell edit text field: Escape closes the dialog and discards the text, while
 * Enter applies the text first; both then detach the owner's listeners.
 */
package com.miretra.foundation.layering.operations;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Listens for key events while editing a cell
 */

class CellEditKeyAdapter extends KeyAdapter {

	final CellEditOp owner;

	CellEditKeyAdapter(CellEditOp owner) {
		this.owner = owner;		
	}

	@Override
	public void keyPressed(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.VK_ESCAPE) {
			owner.dialog.dispose();
			this.owner.removeListeners();
		} else if (event.getKeyCode() == KeyEvent.VK_ENTER) {	
			owner.applyText(owner.textField.getText());
			owner.dialog.dispose();
			this.owner.removeListeners();
		}
	}
}
