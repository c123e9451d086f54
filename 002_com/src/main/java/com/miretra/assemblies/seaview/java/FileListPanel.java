package com.miretra.assemblies.seaview.java;

import java.awt.BorderLayout;
import java.io.File;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * The list of root pom files on the Maven page; its owner adds the button box on the east side.
 */
class FileListPanel extends JPanel {

	final DefaultListModel model = new DefaultListModel();
	final JList list = new JList(model);

	FileListPanel() {
		super(new BorderLayout());
		add(new JScrollPane(list), BorderLayout.CENTER);
	}

	/**
	 * Shows the files, in order, in place of those shown before.
	 */
	void setFiles(List<File> files) {
		model.clear();
		for (File file : files) {
			model.addElement(file);
		}
	}

	/**
	 * Removes the selected files from the list shown and from the given list.
	 */
	void removeSelected(List<File> files) {
		// The selection is copied into an array first, so removing from the model does not change
		// what the loop walks. Each remove drops only the first equal entry.
		Object[] selected = list.getSelectedValues();
		for (int i = 0; i < selected.length; i++) {
			files.remove(selected[i]);
			model.removeElement(selected[i]);
		}
	}

}
