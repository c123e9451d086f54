package com.miretra.tools.build;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;

/**
 * Refreshes the owner's jsonFile from the JSON output field on each typed key.
 */
class JsonFileKeyListener extends KeyAdapter {

	final CheckArchitectureOperation owner;

	JsonFileKeyListener(CheckArchitectureOperation operation) {
		super();
		this.owner = operation;
	}

	@Override
	public void keyTyped(KeyEvent e) {
		// keyTyped fires before the new character reaches the field, so this path can be one
		// keystroke behind.
		owner.jsonFile = new File (owner.jsonOutputFileField.getText());
	}

}
