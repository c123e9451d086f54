package com.miretra.tools.build;

import java.awt.Color;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.JTextField;

/**
 * Keeps the owner's outputFile in step with the typed output path and marks the field red while
 * the path's folder does not exist.
 */
class OutputFileKeyListener extends KeyAdapter {

	final AbstractOperation owner;

	OutputFileKeyListener(AbstractOperation operation) {
		super();
		this.owner = operation;
	}

	@Override
	public void keyReleased(KeyEvent e) {
		JTextField field = (JTextField) e.getSource();
		String text = field.getText().trim();
		File file = new File(text);
		// Valid means non-empty text that is not an existing folder and whose parent folder
		// exists. A relative path resolves against the working directory.
		boolean valid = text.length() > 0 && !file.isDirectory() && file.getAbsoluteFile().getParentFile() != null
				&& file.getAbsoluteFile().getParentFile().isDirectory();
		// An invalid path leaves outputFile at its last valid value.
		if (valid)
			owner.outputFile = file;
		field.setForeground(valid ? Color.black : Color.red);
	}

}
