package com.miretra.tools.build;

import java.awt.Color;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.JTextField;

/**
 * Hands the typed config file path to the chooser's picker and marks the field red while the
 * path's folder does not exist.
 */
class PathFieldKeyListener extends KeyAdapter {

	final ConfigFileChooser owner;

	PathFieldKeyListener(ConfigFileChooser chooser) {
		super();
		this.owner = chooser;
	}

	@Override
	public void keyReleased(KeyEvent e) {
		// The typed path is passed on before it is checked, so even an invalid one reaches the
		// chooser.
		owner.applyTypedPath();
		JTextField field = (JTextField) e.getSource();
		String text = field.getText().trim();
		File file = new File(text).getAbsoluteFile();
		// Valid means non-empty text that is not an existing folder and whose parent folder
		// exists.
		boolean valid = text.length() > 0 && !file.isDirectory() && file.getParentFile() != null
				&& file.getParentFile().isDirectory();
		field.setForeground(valid ? Color.black : Color.red);
	}

}
