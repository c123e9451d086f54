package com.miretra.tools.build;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;

/**
 * Refreshes the owner's jsonFile from the JSON output field on each released key.
 */
class JsonFileKeyListener extends KeyAdapter {

	final CheckArchitectureOperation owner;

	JsonFileKeyListener(CheckArchitectureOperation operation) {
		super();
		this.owner = operation;
	}

	@Override
	public void keyReleased(KeyEvent e) {
		owner.jsonFile = new File (owner.jsonOutputFileField.getText());
	}

}
